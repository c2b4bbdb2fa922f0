package com.sydanex.listening.activity.base;

import android.app.Activity;
import android.os.Bundle;

import com.sydanex.listening.IELTSApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Base of the plain (non-fragment) activities. Each one registers itself with IELTSApplication so
 * that closeAllActivity can finish it (login, logout, opening MainActivity), reports app start to
 * PushAgent, and reports resume and pause to MobclickAgent.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IELTSApplication.getInstance().addRunningActivity(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
