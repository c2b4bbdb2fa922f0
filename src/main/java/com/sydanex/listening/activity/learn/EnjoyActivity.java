/*
 * Runs a tip payment through WeChat. The caller passes a pay id and a cost as extras. The pay
 * button asks the server for a prepay order, builds a PayReq from the reply and hands it to the
 * WeChat app. The out_trade_no from that reply is stored in the application-wide
 * IELTSApplication.order_id, and paySuccess later sends it back to the server to check the
 * payment. Leaving for WeChat pauses this screen. On return, onResume reads isShowDialog together
 * with the shared isPayOk and isWechatCallback flags to decide whether to finish, ask the user to
 * confirm payment, or do nothing.
 */
package com.sydanex.listening.activity.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.listening.IELTSApplication;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseNetCustomActionBarActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

import org.json.JSONObject;

public class EnjoyActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "EnjoyActivity";
    private TextView mTvPrice;
    private CheckBox mCbPayWay;
    private Button mBtnPay;
    private IWXAPI api;
    private CustomMiniProgressDialog miniProgressDialog;

    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Both values are read once in onCreate and are null if the screen was started without extras.
     * doWechatPay refuses to send any request while either one is empty.
     */
    private String mPayId;
    private String mPayCost;
    private static final String PAY_ID = "payId";
    private static final String PAY_COST = "payCost";
    /**
     * Set true on every onPause and cleared on every onResume. A true value at resume means the
     * screen was paused since the last resume, which is the cue to ask whether the payment went
     * through.
     */
    private boolean isShowDialog;

    /**
     * The intended way to open this screen: both values travel as string extras under PAY_ID and
     * PAY_COST and are read back in onCreate.
     */
    public static void actionStartEnjoyActivity(Context mContext, String payId, String payCost) {
        Intent mIntent = new Intent(mContext, EnjoyActivity.class);
        mIntent.putExtra(PAY_ID, payId);
        mIntent.putExtra(PAY_COST, payCost);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_enjoy);
        super.initActionBarMiddleTitle(this, null, "打赏", R.drawable.actionbar_back, -1);
        // The same app id string is passed again to registerApp just before sendReq, so the two
        // must stay identical.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

        mPayId = getIntent().getStringExtra(PAY_ID);
        mPayCost = getIntent().getStringExtra(PAY_COST);
        // Missing extras only raise a toast here. The screen still opens, and the pay button
        // repeats the check before doing anything.
        if(TextUtils.isEmpty(mPayId) || TextUtils.isEmpty(mPayCost)) {
            Toast.makeText(EnjoyActivity.this, "重新加载数据", Toast.LENGTH_SHORT).show();
        }
        L.e(TAG, " +++++++++++++++++++++++++++++   mPayId = " + mPayId);
        L.e(TAG, " +++++++++++++++++++++++++++++   mPayCost = " + mPayCost);

        initView();

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(EnjoyActivity.this);

        IELTSApplication.isPayOk = false;//初始化支付状态  弹出提示框前要初始化
        // Clearing both shared flags on creation stops a result left over from an earlier payment
        // from closing this screen or suppressing the confirm dialog on the first resume.
        IELTSApplication.isWechatCallback = false;
        isShowDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(IELTSApplication.isPayOk) {// 支付成功退出界面
            finish();
            return;
        }

        // The dialog is shown only if the screen was paused and no WeChat callback flag is raised.
        // Both branches clear both flags, so the question is asked at most once per pause and
        // resume.
        if(isShowDialog && !IELTSApplication.isWechatCallback) {
            isShowDialog = false;
            IELTSApplication.isWechatCallback = false;
            showPayDialog();
        } else {
            isShowDialog = false;
            IELTSApplication.isWechatCallback = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on any pause, including the switch to the WeChat app after sendReq. Either way, the
        // next onResume will consider showing the confirm dialog.
        isShowDialog = true;
    }

    /**
     * The dialog can't be cancelled. The negative button only dismisses it and leaves order_id
     * untouched, so a later confirmation can still check that order. The positive button checks it
     * through paySuccess.
     */
    private void showPayDialog() {
        L.e(TAG, " +++++++++++++++++++++++++++  showPayDialog ---- ");
        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(EnjoyActivity.this);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage(String.format("您确定支付成功了吗?"));
        mAlertDialog.setPdNegativeButton("未支付", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.setPdPositiveButton("已支付", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                paySuccess();
            }
        });

        mAlertDialog.show();
    }

    /**
     * Checks the stored order with the server. If order_id is NO_PAY, no prepay order was recorded
     * or it was already used, so the method fails without a request. Every outcome resets order_id
     * to NO_PAY, so confirming the same order a second time fails locally.
     */
    private void paySuccess() {
        L.e(TAG, "  ++++++++++++++++++++++++++++  IELTSApplication.order_id = " + IELTSApplication.order_id);

        if(TextUtils.equals(IELTSApplication.order_id, IELTSApplication.NO_PAY)) {
            Toast.makeText(EnjoyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = NetCommon.getPayWechatServerUrl(IELTSApplication.order_id);
        CustomHttpUtils mHttpUtils = new CustomHttpUtils();
        mHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack(){

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " +++++++  msMessage.getResult() = " + msMessage.getResult());
                // Only the exact result text "true" counts as paid. Setting isPayOk also makes any
                // later onResume finish the screen.
                if(TextUtils.equals("true", (String)msMessage.getResult())) {
                    IELTSApplication.isPayOk = true;
                    Toast.makeText(EnjoyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    IELTSApplication.order_id = IELTSApplication.NO_PAY;
                    finish();
                } else {
                    IELTSApplication.isPayOk = false;
                    Toast.makeText(EnjoyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    IELTSApplication.order_id = IELTSApplication.NO_PAY;
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " +++++++  msMessage.getInfo()  = " + msMessage.getInfo());
                IELTSApplication.isPayOk = false;
                Toast.makeText(EnjoyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                IELTSApplication.order_id = IELTSApplication.NO_PAY;
            }

            @Override
            public void onEnd() {
                // Repeats the reset done in onSuccess and onFail, so order_id ends as NO_PAY
                // whatever the server answered.
                IELTSApplication.order_id = IELTSApplication.NO_PAY;
            }
        });
    }

    private void initView() {
        mTvPrice = (TextView) findViewById(R.id.tv_pay_price);
        // The price label is filled only when a cost arrived. The string is shown unchanged after
        // the yuan sign.
        if (mPayCost != null) {
            mTvPrice.setText("￥" + mPayCost);
        }
        mCbPayWay = (CheckBox) findViewById(R.id.cb_pay_way);
        // The pay-way checkbox is display only: clicks are disabled, so it keeps the state set in
        // the layout.
        mCbPayWay.setClickable(false);

        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                doWechatPay();
                break;
            default:
                break;
        }
    }

    /**
     * The guards run in order: missing extras, WeChat not installed, then a WeChat version that
     * lacks this API. Each one shows a toast and returns before any network request.
     */
    private void doWechatPay() {
        if(TextUtils.isEmpty(mPayId) || TextUtils.isEmpty(mPayCost)) {
            Toast.makeText(EnjoyActivity.this, "重新加载数据", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!api.isWXAppInstalled()) {
            Toast.makeText(EnjoyActivity.this, "请预先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(EnjoyActivity.this, "请升级当前微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // The order request carries the current user id from IELTSPreferences plus the pay id and
        // cost. The progress dialog stays up until onSuccess or onFail dismisses it.
        String url = NetCommon.getPayWechatUrl(IELTSPreferences.getInstance().getmCurrUid(), mPayId, mPayCost);
        miniProgressDialog.show();
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e(TAG, " msMessage.getHttpData() = " + msMessage.getHttpData());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                if (msMessage != null) {

                    try {
                        // The result must be a JSON string holding every field PayReq needs. A
                        // missing key throws, and the exception is only printed, so no payment is
                        // sent and the user sees nothing.
                        String result = (String) msMessage.getResult();
                        JSONObject json = new JSONObject(result);
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data";
                        // The trade number is stored before sendReq so that paySuccess can check
                        // this order after the user returns from WeChat.
                        String trade = json.getString("out_trade_no");
                        IELTSApplication.order_id = trade;

                        api.registerApp("WX_APP_ID_PLACEHOLDER");
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " msMessage.getInfo() = " + msMessage.getInfo());
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                // Shows the server's message when there is one, and falls back to a generic
                // network-error toast when the info is empty.
                if (!TextUtils.isEmpty(msMessage.getInfo())) {
                    Toast.makeText(EnjoyActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EnjoyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * These overrides from BaseNetCustomActionBarActivity are empty. Every request in this screen
     * goes through CustomHttpUtils callbacks instead.
     */
    @Override
    public void doRequest(Object... needParams) {

    }

    @Override
    public void onRequestSuccess(MsMessage msMessage) {

    }

    @Override
    public void onRequestFail(MsMessage msMessage) {

    }

}
