/*
 * Stand-in for the WeChat SDK's IWXAPI, written from the app's callers (PayActivity,
 * EnjoyActivity, wxapi.WXPayEntryActivity). Not the library's own code.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Talks to the WeChat client.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
