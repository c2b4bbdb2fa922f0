/*
 * Stand-in for the Umeng share SDK's WBShareCallBackActivity, written from the app's subclass
 * (WBShareActivity). Not the library's own code.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives the Weibo client's answer. No client answers here, so it closes at once.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
