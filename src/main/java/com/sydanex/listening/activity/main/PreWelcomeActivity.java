/*
 * Shows a splash screen with a fixed version label, then after a two-second delayed message opens
 * WelcomeActivity with a fade and finishes itself.
 */
package com.sydanex.listening.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.sydanex.listening.R;
import com.drasato.ielts.tools.L;

public class PreWelcomeActivity extends Activity {

    private static final String TAG = PreWelcomeActivity.class.getSimpleName();

    /**
     * Delay in milliseconds: 2 * 1000 = 2000, used by sendEmptyMessageDelayed.
     */
    private static final int WELCOME_TIME = 2*1000;
    private static final int WELCOME_TO = 1001;

    private TextView mTvShowVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pre_welcome);

        mTvShowVersion = (TextView)findViewById(R.id.tv_pre_welcome_version);
        mTvShowVersion.setText("当前版本 V3.4.0");

        handler.sendEmptyMessageDelayed(WELCOME_TO, WELCOME_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message stops WelcomeActivity from opening after this screen is
        // destroyed early, for example by Back.
        handler.removeMessages(WELCOME_TO);
        super.onDestroy();
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WELCOME_TO:
                    L.e(TAG, " ++++++++++++++++++++++++++  handler go next  --- ");
                    Intent mIntent = new Intent();
                    mIntent.setClass(PreWelcomeActivity.this,WelcomeActivity.class);
                    startActivity(mIntent);
                    // The platform fade animations replace the default transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Finishing here keeps the splash screen out of the back stack.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
