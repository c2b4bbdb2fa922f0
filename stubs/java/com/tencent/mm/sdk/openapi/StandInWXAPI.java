/*
 * Stand-in for the WeChat client behind the WeChat SDK's IWXAPI, written from the app's callers
 * (PayActivity, EnjoyActivity, wxapi.WXPayEntryActivity). Not the library's own code. There is no
 * WeChat client and no way to pay: every pay request is answered "cancelled by the user"
 * (errCode -2) through the app's <package>.wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * IWXAPI that answers pay requests unpaid.
 */
class StandInWXAPI implements IWXAPI {

    /** errCode of a request the user cancelled. */
    private static final int ERR_USER_CANCEL = -2;

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private final Context mContext;

    StandInWXAPI(Context context, String appId) {
        mContext = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    /**
     * A PayReq starts the app's wxapi.WXPayEntryActivity with the answer "cancelled by the user".
     * Other requests are not handled (false).
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, PayResp.TYPE_PAY);
        intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        mContext.startActivity(intent);
        return true;
    }

    /** Turns an answer started by sendReq into a PayResp for handler.onResp. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE_PAY) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        handler.onResp(resp);
        return true;
    }
}
