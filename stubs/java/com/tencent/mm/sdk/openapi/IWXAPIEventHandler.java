/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler, written from the app's implementer
 * (wxapi.WXPayEntryActivity). Not the library's own code.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what IWXAPI.handleIntent finds in an intent.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
