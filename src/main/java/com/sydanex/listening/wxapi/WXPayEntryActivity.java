/*
 * Receives WeChat payment results and, on success, confirms the order with the app's server before
 * telling the user. onCreate and onNewIntent both pass the intent to the WeChat API, which calls
 * onResp; onResp routes pay responses by error code. The success path reads and resets the order
 * id and payment flags held as static fields on IELTSApplication. The activity finishes after each
 * outcome except an ignored response type or code, or a success with no pending order.
 */
package com.sydanex.listening.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.R;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drasato.ielts.tools.L;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");

        // handleIntent dispatches the WeChat result back to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new result, not the one
        // that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Set for every response, including non-payment types, before the type is checked.
        IELTSApplication.isWechatCallback = true;
        // 5: 微信支付的回调
        if (resp.getType() == 5) {
            // Only 0, -1 and -2 are handled; any other code leaves the activity open with no
            // message.
            switch (resp.errCode) {
                case 0:
                    paySuccess();
                    break;
                case -1:
                    payError();
                    break;
                case -2:
                    payCancle();
                    break;
                default:
                    break;
            }
        }
    }

    // 支付取消
    private void payCancle() {
        Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
        finish();
    }

    // 支付失败
    private void payError() {
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        finish();
    }

    // 支付成功
    private void paySuccess() {
        // NO_PAY marks that no order is pending, e.g. after an earlier callback already reset it.
        // In that case a failure toast is shown without contacting the server and without
        // finishing.
        if (TextUtils.equals(IELTSApplication.order_id, IELTSApplication.NO_PAY)) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else {
            // 向服务器确认微信支付结果
            final String url = NetCommon.getPayWechatServerUrl(IELTSApplication.order_id);
            final CustomHttpUtils mHttpUtils = new CustomHttpUtils();
            L.e(TAG, " ++++++++++++++++++++++  url = " + url);
            mHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

                @Override
                public void onSuccess(MsMessage msMessage) {
                    L.e(TAG, " +++++++  msMessage.getResult() = " + msMessage.getResult());
                    // Only the exact string "true" counts as confirmed; the cast throws
                    // ClassCastException if the result is some other non-null type.
                    if (TextUtils.equals("true", (String) msMessage.getResult())) {
                        IELTSApplication.isPayOk = true;
                        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // 再次置空
                        IELTSApplication.order_id = IELTSApplication.NO_PAY;
                        finish();
                    } else {
                        IELTSApplication.isPayOk = false;
                        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // 再次置空
                        IELTSApplication.order_id = IELTSApplication.NO_PAY;
                        finish();
                    }
                }

                @Override
                public void onFail(MsMessage msMessage) {
                    L.e(TAG, " +++++++  msMessage.getInfo()  = " + msMessage.getInfo());
                    // A failed confirmation request counts as a failed payment even though WeChat
                    // reported success.
                    IELTSApplication.isPayOk = false;
                    Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    finish();
                    // 再次置空
                    IELTSApplication.order_id = IELTSApplication.NO_PAY;
                }

                // Resets the order id once more whenever CustomHttpUtils calls onEnd,
                // independently of onSuccess and onFail.
                @Override
                public void onEnd() {
                    // 再次置空
                    IELTSApplication.order_id = IELTSApplication.NO_PAY;
                }
            });
        }
    }
}
