/*
 * Stand-in for the WeChat SDK's BaseResp, written from the app's caller (wxapi.WXPayEntryActivity).
 * Not the library's own code.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * The WeChat client's answer to a request. errCode 0 is success, -1 an error, -2 cancelled by the
 * user.
 */
public abstract class BaseResp {

    public int errCode;

    /** Command type of the request answered, e.g. 5 for pay. */
    public abstract int getType();
}
