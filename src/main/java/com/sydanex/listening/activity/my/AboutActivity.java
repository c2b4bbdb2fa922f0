/*
 * Shows the about screen: the installed version name, plus rows that share an invite message
 * through the Umeng social SDK, open the feedback screen, replay the guide pages or ask the server
 * for an update. An update check raises a progress dialog, issues a GET to the update URL, parses
 * the reply into an UpdatePack and hands its URL, version and message to UpgradeManager.
 * onActivityResult passes results on to UMShareAPI so the share flow receives them.
 */
package com.sydanex.listening.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.UmengManager;
import com.sydanex.listening.IELTSPreferences;
import com.sydanex.listening.R;
import com.sydanex.listening.activity.base.BaseCustomActionBarActivity;
import com.sydanex.listening.activity.main.GuideActivity;
import com.sydanex.listening.gson.JsonParser;
import com.sydanex.listening.gson.common.UpdatePack;
import com.sydanex.listening.net.CustomHttpUtils;
import com.sydanex.listening.net.MsMessage;
import com.sydanex.listening.net.NetCommon;
import com.sydanex.listening.upgrade.UpgradeManager;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ielts.dialog.CustomMiniProgressDialog;
import com.drasato.ielts.tools.L;

public class AboutActivity extends BaseCustomActionBarActivity implements View.OnClickListener {

    private static final String TAG = "AboutActivity";

    private TextView mTvScore;
    private TextView mTvShare;
    private TextView mTvOpinion;
    private TextView mTvUpdate;
    private TextView mTvWelcome;
    private TextView mTvVersion;

    private CustomMiniProgressDialog mCustomMiniProgressDialog;
    private CustomHttpUtils mCustomHttpUtils;
    /**
     * Set to true by each manual check and cleared by the first type "1" reply, so only that reply
     * can show the upgrade dialog or the "already the latest version" toast.
     */
    private boolean isUpdateShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initActionBarMiddleTitle(this, null, "关于", R.drawable.actionbar_back, -1);
        setContentView(R.layout.activity_about);
        // initView looks views up in this layout, so setContentView has to come first.
        initView();
        // The dialog and HTTP helper are built after initView; the clicks that use them cannot
        // arrive before onCreate returns.
        mCustomMiniProgressDialog = new CustomMiniProgressDialog(this);
        mCustomHttpUtils = new CustomHttpUtils();
    }

    private void initView() {
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvOpinion = (TextView) findViewById(R.id.tv_opinion);
        mTvUpdate = (TextView) findViewById(R.id.tv_update);
        mTvWelcome = (TextView) findViewById(R.id.tv_welcome);
        mTvVersion = (TextView) findViewById(R.id.tv_version);

        // Shown with a leading "v", so a versionName of 2.3.1 is displayed as "v2.3.1".
        String version = getVersion();
        mTvVersion.setText("v" + version);

        mTvScore.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvOpinion.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
        mTvWelcome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.tv_share:
                String title = "漫听——专注精听的英语备考App";
                // The message puts the current user's invite code on the first line and the slogan
                // on the second.
                String content = String.format("我的邀请码:%s\n%s",
                        IELTSPreferences.getInstance().getInviteCode(IELTSPreferences.getInstance().getmCurrUid()),
                        "知道你想快速提分，我们帮你！知道你更想提高听力水平，交给我们！");
                String imageUrl = "http://www.app-host.example/upload/icon_1.png";
                int image = R.drawable.ic_launcher;
                String toUrl = "http://www.app-host.example/MyListening/";
                String bak = "";
                // Title, text, a remote image URL, the local launcher icon and the link to the app
                // page all go to the Umeng share helper in one call.
                UmengManager.getInstance().shareByUmeng(this,
                        title, content, imageUrl, image, toUrl, bak, null);
                break;
            case R.id.tv_opinion:
                mIntent.setClass(this, OpinionActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_update:
                checkUpdate();
                break;
            case R.id.tv_welcome:
                showWelcomePage();
                break;

            default:
                break;
        }
    }

    private void showWelcomePage() {
        GuideActivity.actionStartGuideActivity(this, false);
    }

    /**
     * Reads versionName from this app's own package info; if the lookup throws, the stack trace is
     * printed and the fixed label "beta 0.1" is returned instead.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "beta 0.1";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share screens report back through this activity, so results are passed on to UMShareAPI
        // for the share flow to finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Raises the progress dialog unless it is already up or the activity is closing, then requests
     * the update info; the success and failure callbacks below dismiss it.
     */
    private void checkUpdate() {
        isUpdateShow = true;
        if (!mCustomMiniProgressDialog.isShowing() && !isFinishing()) {
            mCustomMiniProgressDialog.show();
        }

        String url = NetCommon.getUpdateInnerUrl();
        L.e(TAG, " +++++++++++++++++++++++++++++++ update url = " + url);
        mCustomHttpUtils.getRequest(url, new CustomHttpUtils.JsonCallBack() {

            @Override
            public void onSuccess(MsMessage msMessage) {
                // The isFinishing check keeps dismiss from running while the activity is closing.
                if (mCustomMiniProgressDialog.isShowing() && !isFinishing()) {
                    mCustomMiniProgressDialog.dismiss();
                }
                L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getHttpData() = " + msMessage.getHttpData());
                UpdatePack mUpdatePack = JsonParser.parseUpdatePack(msMessage.getHttpData());
                String type = mUpdatePack.getResult().getUpdateType();
                L.e(TAG, " ++++++++++++++++++++++++++  type = " + type);
                String version = mUpdatePack.getResult().getVersion();
                L.e(TAG, " ++++++++++++++++++++++++++  version = " + version);

                // Type "0" goes to UpgradeManager on every reply, whatever isUpdateShow holds, and
                // its boolean result is ignored, so no toast follows.
                if (TextUtils.equals(type, "0")) {
                    try {
                        UpgradeManager.getSingManager(AboutActivity.this).isUpgrade(AboutActivity.this, true,
                                mUpdatePack.getResult().getUpdateurl(),
                                mUpdatePack.getResult().getVersion(),
                                mUpdatePack.getResult().getUpdateMessage(),
                                type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (TextUtils.equals(type, "1")) {
                    // Only the first answer after a manual check shows the dialog or the "latest version" toast
                    if (isUpdateShow) {
                        try {
                            isUpdateShow = false;
                            // When isUpgrade returns false, the toast below tells the user the
                            // installed version is already the latest.
                            boolean isUpdate = UpgradeManager.getSingManager(AboutActivity.this).isUpgrade(AboutActivity.this, true,
                                    mUpdatePack.getResult().getUpdateurl(),
                                    mUpdatePack.getResult().getVersion(),
                                    mUpdatePack.getResult().getUpdateMessage(),
                                    type);
                            if (!isUpdate) {
                                Toast.makeText(AboutActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(MsMessage msMessage) {
                // On failure the server's info text is logged, the progress dialog is closed and
                // the same text is shown as a toast.
                L.e(TAG, " ++++++++++++++++++++++++++  msMessage.getInfo() = " + msMessage.getInfo());
                if (mCustomMiniProgressDialog.isShowing()) {
                    mCustomMiniProgressDialog.dismiss();
                }
                Toast.makeText(AboutActivity.this, msMessage.getInfo(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
