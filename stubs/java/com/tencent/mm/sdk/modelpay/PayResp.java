/*
 * Stand-in for the WeChat SDK's PayResp, written from the answer the app's WXPayEntryActivity
 * reads (type 5 and errCode). Not the library's own code.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Answer to a PayReq.
 */
public class PayResp extends BaseResp {

    /** Command type of pay. */
    public static final int TYPE_PAY = 5;

    @Override
    public int getType() {
        return TYPE_PAY;
    }
}
