/*
 * Runs the purchase screen for a course: it shows the price passed in through
 * actionStartPayActivity and a validity period. On the pay button it asks the server for a signed
 * WeChat payment order, hands it to the WeChat app, and keeps the order number in
 * IELTSApplication.order_id. When the user comes back, onResume finishes if
 * IELTSApplication.isPayOk is set. Otherwise, unless IELTSApplication.isWechatCallback was set, it
 * asks whether payment went through, and confirming sends order_id to the server to verify. The
 * static flags and isShowDialog, reset in onCreate, carry this state across the trip out to
 * WeChat.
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
import com.sydanex.listening.activity.base.WebViewActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.drasato.ielts.dialog.CustomAlertDialog;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.tools.TimeUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class PayActivity extends BaseNetCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "PayActivity";

    private TextView mTvPrice, mTvTime, mTvAgreement;

    private CheckBox mCbPayAgree, mCbPayWay;

    private Button mBtnPay;

    /**
     * Intent extra keys shared by actionStartPayActivity and onCreate.
     */
    private static final String PAY_ID = "payId";
    private static final String PAY_COST = "payCost";

    private String mPayId, mPayCost;

    private CustomMiniProgressDialog miniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;

    private IWXAPI api;

    /**
     * Set in every onPause and cleared in onResume; it marks that the screen was left, for example
     * for the WeChat app, so the return can prompt.
     */
    private boolean isShowDialog;

    /**
     * Preferred entry point: both values must be non-empty, or onCreate shows a reload hint and
     * skips building the screen.
     */
    public static void actionStartPayActivity(Context mContext, String payId, String payCost) {
        Intent mIntent = new Intent(mContext, PayActivity.class);
        mIntent.putExtra(PAY_ID, payId);
        mIntent.putExtra(PAY_COST, payCost);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_pay);
        super.initActionBarMiddleTitle(this, null, "支付", R.drawable.actionbar_back, -1);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        mPayId = getIntent().getStringExtra(PAY_ID);
        mPayCost = getIntent().getStringExtra(PAY_COST);

        // When either extra is missing or empty, this stops before initView and before the request
        // helper and progress dialog are created.
        if (TextUtils.isEmpty(mPayId) || TextUtils.isEmpty(mPayCost)) {
            Toast.makeText(this, "重新加载数据", Toast.LENGTH_SHORT).show();
            return;
        }

        L.e(TAG, " +++++++++++++++++++++++++++++"+"   mPayId = "+mPayId);
        L.e(TAG, " +++++++++++++++++++++++++++++"+"   mPayCost = "+mPayCost);

        initView();

        mCustomHttpUtils = new CustomHttpUtils();
        miniProgressDialog = new CustomMiniProgressDialog(this);

        // Clears results left by an earlier purchase so onResume starts from an unpaid state.
        IELTSApplication.isPayOk = false;
        IELTSApplication.isWechatCallback = false;
        isShowDialog = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // paySuccess sets isPayOk after the server confirms, so returning here closes the screen.
        if (IELTSApplication.isPayOk) {

            finish();

        } else {
            
            // Prompts only after a pause and while isWechatCallback is still false. Both flags are
            // cleared in either branch, so each return prompts at most once.
            if (isShowDialog && !IELTSApplication.isWechatCallback) {
                isShowDialog = false;
                IELTSApplication.isWechatCallback = false;
                showPayDialog();
            } else {
                isShowDialog = false;
                IELTSApplication.isWechatCallback = false;
            }
            
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowDialog = true;
    }

    // showPayDialog
    private void showPayDialog() {

        L.e(TAG, " +++++++++++++++++++++++++++"+"  showPayDialog ---- ");
        
        // Not cancelable, so the user must answer: "未支付" only closes it, while "已支付" starts server
        // verification.
        final CustomAlertDialog mAlertDialog = new CustomAlertDialog(this);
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

    // 支付成功
    private void paySuccess() {

        // NO_PAY in order_id means doWechatPay stored no order or it was already checked, so there
        // is nothing to verify.
        if (TextUtils.equals(IELTSApplication.order_id, IELTSApplication.NO_PAY)) {

            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();

        } else {

            String url = NetCommon.getPayWechatServerUrl(IELTSApplication.order_id);
            CustomHttpUtils mHttpUtils = new CustomHttpUtils();

            L.e(TAG, " ++++++++"+"  url = "+url);

            mHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

                @Override
                public void onSuccess(MsMessage msMessage) {

                    L.e(TAG, " +++++++"+"  msMessage.getResult() = "+msMessage.getResult());

                    // The server's result must be the string "true"; any other value counts as
                    // failure.
                    if ( TextUtils.equals("true", (String) msMessage.getResult())) {

                        IELTSApplication.isPayOk = true;
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // order_id goes back to NO_PAY after success, after failure and in onEnd,
                        // so one order is verified at most once.
                        IELTSApplication.order_id = IELTSApplication.NO_PAY;
                        finish();

                    } else {
                        IELTSApplication.isPayOk = false;
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        IELTSApplication.order_id = IELTSApplication.NO_PAY;
                    }

                }

                @Override
                public void onFail(MsMessage msMessage) {
                    L.e(TAG, " +++++++"+"  msMessage.getInfo()  = "+msMessage.getInfo());

                    IELTSApplication.isPayOk = false;
                    Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    IELTSApplication.order_id = IELTSApplication.NO_PAY;
                }

                @Override
                public void onEnd() {
                    IELTSApplication.order_id = IELTSApplication.NO_PAY;

                }
                
            });

        }

    }

    private void initView() {
        mTvPrice = (TextView) findViewById(R.id.tv_pay_price);
        mTvTime = (TextView) findViewById(R.id.tv_pay_time);

        mTvAgreement = (TextView) findViewById(R.id.tv_pay_agreement);
        mTvAgreement.setOnClickListener(this);

        mCbPayAgree = (CheckBox) findViewById(R.id.cb_pay_agreement);
        mCbPayWay = (CheckBox) findViewById(R.id.cb_pay_way);
        // Not clickable, so the user cannot untick or change the payment method box.
        mCbPayWay.setClickable(false);

        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        String startTime = TimeUtils.formatDate(calendar.getTime(), "yyyy.MM.dd");
        // Validity runs from today to fifteen days later, both dates shown as yyyy.MM.dd.
        calendar.add(Calendar.DATE, 15);
        String stopTime = TimeUtils.formatDate(calendar.getTime(), "yyyy.MM.dd");

        if (null != mPayCost) {
            // Puts the yuan sign before the cost string exactly as it was passed in.
            mTvPrice.setText("￥" + mPayCost);
        }

        String showTime = String.format("课程有效期 ： %s - %s", startTime, stopTime);
        mTvTime.setText(showTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_pay_agreement:

            String contentUrl = "http://www.course-portal.example/Apps_v2/appios/buyprotocol.html";
            // Opens the purchase agreement page in the in-app web view.
            WebViewActivity.actionStartWebViewActivity(PayActivity.this, contentUrl);

            break;

        case R.id.btn_pay:

            // The agreement box must be ticked before any payment request is made.
            if (!mCbPayAgree.isChecked()) {
                Toast.makeText(PayActivity.this, "请勾选购买协议", Toast.LENGTH_SHORT).show();
                return;
            }

            doWechatPay();

            break;

        default:
            break;
        }

    }

    private void doWechatPay() {

        // Checks run in order: data present, WeChat installed, WeChat API supported. The first
        // check that fails shows its message and stops the payment.
        if (TextUtils.isEmpty(mPayId) || TextUtils.isEmpty(mPayCost)) {
            Toast.makeText(PayActivity.this, "重新加载数据", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!api.isWXAppInstalled()) {
            Toast.makeText(PayActivity.this, "请预先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (!api.isWXAppSupportAPI()) {
            Toast.makeText(PayActivity.this, "请升级当前微信", Toast.LENGTH_SHORT).show();
            return;
        }

        // The order request is built from the signed-in user id, the pay id and the cost.
        String url = NetCommon.getPayWechatUrl(IELTSPreferences.getInstance().getmCurrUid(), mPayId, mPayCost);

        // The progress dialog stays up until onSuccess or onFail dismisses it.
        miniProgressDialog.show();

        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onEnd() {
            }

            @Override
            public void onSuccess(MsMessage msMessage) {
                
                L.e(TAG, " msMessage.getHttpData() = " + msMessage.getHttpData());
                
                if (miniProgressDialog.isShowing()) {
                    miniProgressDialog.dismiss();
                }
                if (msMessage != null) {

                    try {
                        String result = (String) msMessage.getResult();
                        // The result must be a JSON string holding the signed order fields; a
                        // missing key throws, is caught, and no payment is sent.
                        JSONObject json = new JSONObject(result);

                        PayReq req = new PayReq();

                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "app data"; // optional

                        // Kept for paySuccess, which sends it to the server to check the payment.
                        String trade = json.getString("out_trade_no");
                        IELTSApplication.order_id = trade;

                        // Registers the app with WeChat, then launches the WeChat app to pay. The
                        // activity then pauses, which sets isShowDialog for the return.
                        api.registerApp("YOUR_WECHAT_APP_ID");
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
                // Shows the server's message when it gives one, otherwise a generic network error.
                if (!TextUtils.isEmpty(msMessage.getInfo())) {
                    Toast.makeText(PayActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Left empty; requests on this screen go through CustomHttpUtils callbacks instead.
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
