/*
 * Stand-in for the WeChat SDK's PayReq, written from the app's callers (PayActivity,
 * EnjoyActivity). Not the library's own code.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Pay request with the order fields signed by the server.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
