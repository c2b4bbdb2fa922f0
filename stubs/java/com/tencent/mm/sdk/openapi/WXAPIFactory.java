/*
 * Stand-in for the WeChat SDK's WXAPIFactory, written from the app's callers (PayActivity,
 * EnjoyActivity, wxapi.WXPayEntryActivity). Not the library's own code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Creates the IWXAPI.
 */
public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWXAPI(context, appId);
    }
}
