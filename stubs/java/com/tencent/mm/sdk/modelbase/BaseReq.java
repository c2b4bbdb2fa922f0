/*
 * Stand-in for the WeChat SDK's BaseReq, written from the app's callers (wxapi.WXPayEntryActivity,
 * PayActivity, EnjoyActivity). Not the library's own code.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request to the WeChat client.
 */
public abstract class BaseReq {
}
