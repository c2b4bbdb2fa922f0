/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity, written from the app's subclass
 * (wxapi.WXEntryActivity). Not the library's own code.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the WeChat client's share or sign-in answer. No client answers here, so it closes at
 * once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
