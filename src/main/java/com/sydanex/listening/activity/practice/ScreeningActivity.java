/*
 * Shows a filter screen with a custom action bar and one button. Each tap on the button sends a
 * GET request to the URL from NetCommon.getSceeningListUrl() through a CustomHttpUtils instance.
 * On success the raw response is logged and stored in IELTSPreferences, while failure and end
 * callbacks do nothing. The activity passes itself to the base action bar setup and also listens
 * to the button, but onClick acts only on the button's id.
 */
package com.sydanex.listening.activity.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.drasato.ielts.tools.L;

public class ScreeningActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = ScreeningActivity.class.getSimpleName();


    private Button mBtnScreening;

    private CustomHttpUtils mNetUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screening);

        // The activity is passed in twice along with the title, the back icon and the right-hand
        // text, so any click the base class routes here lands in onClick.
        super.initActionBarMiddleTitleRightTxt(this, this, "筛选", R.drawable.actionbar_back, "重置");

        mBtnScreening = (Button) findViewById(R.id.btn_get_sceening);
        mBtnScreening.setOnClickListener(this);

        // One CustomHttpUtils is created per activity instance and reused by every tap.
        mNetUtil = new CustomHttpUtils();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the button fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.btn_get_sceening:
                getSceening();
                break;
        }
    }


    /**
     * Repeated taps start independent requests, and each success overwrites the stored value, so
     * the last response to arrive wins.
     */
    private void getSceening() {
        String url = NetCommon.getSceeningListUrl();
        mNetUtil.getRequest(url, new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                L.e("ocean", "msMessage.getHttpData() == " + msMessage.getHttpData());

                // The HTTP data string is stored as received, with no parsing, so readers of the
                // screen info get the raw response text.
                IELTSPreferences.getInstance().setmScreenInfo(msMessage.getHttpData());
            }

            @Override
            public void onFail(MsMessage msMessage) {

            }

            @Override
            public void onEnd() {

            }
        });

    }


}
