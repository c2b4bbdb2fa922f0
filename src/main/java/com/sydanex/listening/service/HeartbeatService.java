/*
 * Runs a background loop for as long as the service lives. While one of the app's activities is on
 * top, each pass uploads the listening time stored in preferences. It reads and resets the stored
 * milliseconds, converts them to whole seconds, and sends a GET with the user id, the current time
 * and those seconds; without a saved user id nothing is read or sent. onDestroy sets a volatile
 * flag and interrupts the thread to end the loop.
 */
package com.sydanex.listening.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.activity.base.BaseService;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;

import java.util.List;

/**
 * 心跳包
 */
public class HeartbeatService extends BaseService {

    private static final String TAG = HeartbeatService.class.getSimpleName();

    /**
     * Volatile, so the write made in onDestroy on the main thread is seen by the heartbeat
     * thread's loop check.
     */
    private volatile boolean mStopped;

    private Thread mHeartbeatThread;





    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        L.e(TAG, " ++++++++++++++++++++++++++++++++++++  HeartbeatService  onCreate --- ");
        // Created before the thread starts, so sendHeartbeat finds it already set.
        mCustomHttpUtils = new CustomHttpUtils();
       // heartbeat() loops until onDestroy, so it runs on its own thread to keep onCreate from
       // blocking the main thread.
       mHeartbeatThread = new Thread(){
           @Override
           public void run() {
               heartbeat();
           }
       };
       mHeartbeatThread.start();
    }


    @Override
    public void onDestroy() {
        mStopped = true;
        if (mHeartbeatThread != null) {
            // The interrupt wakes the thread from its sleep; heartbeat catches the
            // InterruptedException, and the next loop check sees mStopped and exits.
            mHeartbeatThread.interrupt();
        }
        super.onDestroy();
    }


    protected void heartbeat() {
        // Runs until the service is destroyed, one pass every 120,000 ms (2 minutes); any
        // exception is logged and the loop goes on while the service is alive.
        while (!mStopped) {
            try {
                if (isRunningForeground(getApplicationContext())) {
                    L.e(TAG, " +++++++++++++++++++++++++++++++++  isRunningForeground --- ");
                    sendHeartbeat();
                } else {
                    L.e(TAG, " +++++++++++++++++++++++++++++++++  isBackground  --- ");
                }
                Thread.sleep(120000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Public field that sendHeartbeat uses for the request; if it is null, uploads are skipped.
     */
    public CustomHttpUtils mCustomHttpUtils;

    private void sendHeartbeat() {
        String uid = IELTSPreferences.getInstance().getmCurrUid();
        if(!TextUtils.isEmpty(uid)) {
            //userTime
            int mUploadListenTime = IELTSPreferences.getInstance().getmListenTime();
            // The stored time is reset right after it is read, so the next pass uploads only the
            // time gathered since. The second read below is only for logging.
            IELTSPreferences.getInstance().clearListenTime();
            L.e(TAG, " ++++++++++++++++++++++++++  mUploadListenTime = " + mUploadListenTime);
            // Integer division truncates to whole seconds: 2,500 ms gives 2.
            int mSecondUploadListenTime = mUploadListenTime / 1000;
            L.e(TAG, " ++++++++++++++++++++++++++  mSecondUploadListenTime = " + mSecondUploadListenTime);

            int mChangeListenTime = IELTSPreferences.getInstance().getmListenTime();
            L.e(TAG, " ++++++++++++++++++++++++++  mChangeListenTime = " + mChangeListenTime);

            String url = NetCommon.getHeartBeatUrl(IELTSPreferences.getInstance().getmCurrUid(), System.currentTimeMillis() + "", mSecondUploadListenTime + "");
            L.e(TAG, " +++++++++++++++++++++++++++++++++  url  = " + url);
            if (mCustomHttpUtils != null) {
                mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {
                    @Override
                    public void onSuccess(MsMessage msMessage) {
                        L.e(TAG, " ++++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());

                    }

                    @Override
                    public void onFail(MsMessage msMessage) {
                        L.e(TAG, " ++++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                    }

                    @Override
                    public void onEnd() {

                    }
                });
            }
        }
    }

    /**
     * 判断当前应用程序处于前台还是后台
     *
     * @param context
     * @return
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the top task is requested; the app counts as foreground when that task's top
        // activity has this package name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!TextUtils.isEmpty(topActivity.getPackageName()) &&
                    topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }



}
