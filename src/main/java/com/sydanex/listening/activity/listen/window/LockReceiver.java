/*
 * Opens LockActivity when the screen turns on while the keyguard restricts input and
 * MusicServiceSpeed.isMusicSpeekPlay is true; screen-off and user-present broadcasts are only
 * logged.
 */
package com.sydanex.listening.activity.listen.window;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydanex.listening.service.MusicServiceSpeed;
import com.drasato.ielts.tools.L;

public class LockReceiver extends BroadcastReceiver {
    private static final String TAG = "LockReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            L.e(TAG, "---------ACTION_SCREEN_ON");
            KeyguardManager km = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // 如果处于键盘被锁定的情形并且正在播放音乐，启动锁屏界面
            if (km.inKeyguardRestrictedInputMode()
                    && MusicServiceSpeed.isMusicSpeekPlay) {
                L.e(TAG, "---------go");
                Intent lockI = new Intent(context, LockActivity.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                lockI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockI);
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            L.e(TAG, "---------ACTION_SCREEN_OFF");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            L.e(TAG, "---------ACTION_USER_PRESENT");
        }
    }
}
