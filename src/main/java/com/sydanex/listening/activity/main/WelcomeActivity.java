/*
 * Decides which screen follows start-up, sometimes after a timed ad. onCreate asks the server for
 * ads. A usable reply shows the first ad and starts a handler tick loop; an empty or failed reply
 * posts a go-next message after one tick. Every way out (countdown end, skip tap, ad without link,
 * return from the ad page, no ad) meets in goNext, whose isGone flag lets only the first caller
 * start the next screen.
 */
package com.sydanex.listening.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.drasato.ielts.cache.uil.UilCacheManager;
import com.drasato.ielts.tools.L;
import com.drasato.ielts.view.RoundProgressBar;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.WebViewActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.WelcomeAdPack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;

/**
 * Start-up ad after the version splash. It shows the first ad the server gives for a few seconds
 * with a countdown ring that skips on tap; a tap on the ad counts the click and opens its link, and
 * back from the link goes on.
 * Then it routes: first launch to the guide, logged in to the main screen, else to the phone entry.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener {

    private static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * The countdown lasts AD_TIME in steps of TICK_TIME, so a full run is 3000 / 100 = 30 ticks.
     */
    private static final int AD_TIME = 3 * 1000;
    private static final int TICK_TIME = 100;
    private static final int MSG_TICK = 1001;
    private static final int MSG_GO_NEXT = 1002;

    private ImageView mIvAd;
    private View mTimeJump;
    private RoundProgressBar mRpTime;
    private WelcomeAdPack.Result.ShAdList mAd;
    private int mShowTime;
    /**
     * Set by the first goNext or by onDestroy; after that, ad taps are ignored and goNext does
     * nothing.
     */
    private boolean isGone;
    /**
     * True once the ad's link page was opened; onRestart then treats the return as the end of the
     * ad.
     */
    private boolean isAdOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mIvAd = (ImageView) findViewById(R.id.iv_welcome_ad);
        mTimeJump = findViewById(R.id.fl_welcome_time_jump);
        mRpTime = (RoundProgressBar) findViewById(R.id.rp_welcome_time);
        mIvAd.setOnClickListener(this);
        mTimeJump.setOnClickListener(this);
        // The skip ring stays hidden until an ad is actually shown, so there is nothing to skip
        // while the request runs.
        mTimeJump.setVisibility(View.GONE);
        requestAd();
    }

    private void requestAd() {
        new CustomHttpUtils().getRequest(NetCommon.getWelcomeAdUrl(), new CustomHttpUtils.JsonCallBack() {
            @Override
            public void onSuccess(MsMessage msMessage) {
                WelcomeAdPack mPack = JsonParser.parseWelcomeAdPack(msMessage.getHttpData());
                // Only the first entry is used; a null pack, result or list, or an empty list,
                // counts as no ad.
                if (mPack != null && mPack.getResult() != null && mPack.getResult().getShAdList() != null
                        && !mPack.getResult().getShAdList().isEmpty()) {
                    showAd(mPack.getResult().getShAdList().get(0));
                } else {
                    handler.sendEmptyMessageDelayed(MSG_GO_NEXT, TICK_TIME);
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                L.e(TAG, " onFail  msMessage.getInfo() = " + msMessage.getInfo());
                handler.sendEmptyMessageDelayed(MSG_GO_NEXT, TICK_TIME);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void showAd(WelcomeAdPack.Result.ShAdList ad) {
        mAd = ad;
        // Without an image path the countdown still runs over whatever the layout shows.
        if (!TextUtils.isEmpty(ad.getAdImgPathOne())) {
            UilCacheManager.getInstance().getUilImageLoader().displayImage(ad.getAdImgPathOne(), mIvAd,
                    UilCacheManager.getInstance().getUilDisplayImageOptions(R.drawable.ic_error_default, true, true));
        }
        mTimeJump.setVisibility(View.VISIBLE);
        // Starts the tick loop at once; each tick reschedules itself until the time is up.
        handler.sendEmptyMessage(MSG_TICK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_welcome_ad:
                // A tap before the ad reply arrives, or after leaving has begun, does nothing.
                if (mAd == null || isGone) {
                    return;
                }
                // The click count is sent without waiting, and its outcome does not change what
                // happens next.
                new CustomHttpUtils().getRequest(NetCommon.getWelcomeAdClickNumUrl(mAd.getId() + ""), new CustomHttpUtils.JsonCallBack() {
                    @Override
                    public void onSuccess(MsMessage msMessage) {
                        L.e(TAG, " ad click counted = " + msMessage.getHttpData());
                    }

                    @Override
                    public void onFail(MsMessage msMessage) {
                    }

                    @Override
                    public void onEnd() {
                    }
                });
                if (TextUtils.isEmpty(mAd.getAdLink())) {
                    goNext();
                } else {
                    // The ad page opens over this screen (the next screen would close it); back from it goes on.
                    handler.removeCallbacksAndMessages(null);
                    // The countdown messages are cleared just above, so only onRestart can move on
                    // from here.
                    isAdOpen = true;
                    WebViewActivity.actionStartWebViewActivity(this, mAd.getAdLink(), mAd.getTitle());
                }
                break;
            case R.id.fl_welcome_time_jump:
                goNext();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on any return from the stopped state; only a return after the ad page was
        // opened routes onward.
        if (isAdOpen) {
            goNext();
        }
    }

    @Override
    protected void onDestroy() {
        // Marking the screen gone and clearing the queue keeps a pending tick or go-next message
        // from routing after destruction.
        isGone = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    mShowTime += TICK_TIME;
                    // Progress in percent of AD_TIME; for example, after 15 ticks 1500 * 100 /
                    // 3000 = 50.
                    mRpTime.setProgress(mShowTime * 100 / AD_TIME);
                    if (mShowTime >= AD_TIME) {
                        goNext();
                    } else {
                        sendEmptyMessageDelayed(MSG_TICK, TICK_TIME);
                    }
                    break;
                case MSG_GO_NEXT:
                    goNext();
                    break;
                default:
                    break;
            }
        }
    };

    private void goNext() {
        // Only the first call routes; later ones from a stray message or a second tap return here.
        if (isGone) {
            return;
        }
        isGone = true;
        handler.removeCallbacksAndMessages(null);
        IELTSPreferences mPreferences = IELTSPreferences.getInstance();
        // The checks run in order, so a first launch goes to the guide even when the user is
        // logged in.
        if (mPreferences.isFirstLaunch()) {
            GuideActivity.actionStartGuideActivity(this, true);
        } else if (mPreferences.isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, PreLoginActivity.class));
        }
        finish();
    }
}
