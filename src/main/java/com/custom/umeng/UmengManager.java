/*
 * Wraps the Umeng social SDK behind one shared manager for app-wide sharing and third-party login.
 * Callers get the object through getInstance, register the WeChat, Sina Weibo and QQ Zone
 * credentials with initialize, and then either open a share dialog or start an OAuth login. Each
 * shareByUmeng overload builds a fresh CustomUmengView, hands it the share content and listener,
 * and shows it. Login and install checks go straight to UMShareAPI for the given Activity.
 */
package com.custom.umeng;

import android.app.Activity;
import android.graphics.Bitmap;

import com.custom.umeng.view.CustomUmengView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengManager {
    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_KEY = "YOUR_QQ_APP_KEY";
    public static final String SINA_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_SECRET = "YOUR_SINA_APP_SECRET";
    private static final String TAG = "UmengManager";
    public static final String WECHAT_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";
    /**
     * The single shared instance, created lazily by getInstance.
     */
    public static UmengManager mUmengManager;

    /**
     * Creates the manager on the first call and returns that same object on every later call.
     */
    public static UmengManager getInstance() {
        if (mUmengManager == null) {
            mUmengManager = new UmengManager();
        }
        return mUmengManager;
    }

    /**
     * Registers each platform's app id and key or secret with the SDK's PlatformConfig, one call
     * per platform.
     */
    public void initialize() {
        PlatformConfig.setWeixin(WECHAT_ID, WECHAT_SECRET);
        PlatformConfig.setSinaWeibo(SINA_KEY, SINA_SECRET);
        PlatformConfig.setQQZone(QQ_ID, QQ_KEY);
    }

    /**
     * Shares a Bitmap image through a dialog without the share-center row. pTitleUrl is accepted
     * but not forwarded to the dialog.
     */
    public void shareByUmeng(Activity pContext, String pTitle, String pContent, Bitmap pBitmap, String pToUrl, String pTitleUrl, OnUmengListener pIUmengCallBackListener) {
        CustomUmengView mCustomUmengView = new CustomUmengView(pContext, false);
        mCustomUmengView.setCustomShareInfo(pTitle, pContent, pBitmap, pToUrl, pIUmengCallBackListener);
        mCustomUmengView.show();
    }

    /**
     * Shares an image given either as a URL or as a local drawable id. The dialog uses the URL
     * when it is non-null and decodes pImageLocal otherwise.
     */
    public void shareByUmeng(Activity pContext, String pTitle, String pContent, String pImageUrl, int pImageLocal, String pToUrl, String pTitleUrl, OnUmengListener pIUmengCallBackListener) {
        CustomUmengView mCustomUmengView = new CustomUmengView(pContext, false);
        mCustomUmengView.setCustomShareInfo(pTitle, pContent, pImageUrl, pImageLocal, pToUrl, pIUmengCallBackListener);
        mCustomUmengView.show();
    }

    /**
     * Opens the dialog with isShowCenter true. It attaches shareCenter before the share info is
     * set, so the share-center button and the success callbacks can reach the caller.
     */
    public void shareByUmeng(Activity pContext, String pTitle, String pContent, String pImageUrl, int pImageLocal, String pToUrl, OnUmengListener pIUmengCallBackListener, CustomUmengView.ShareCenter shareCenter) {
        CustomUmengView mCustomUmengView = new CustomUmengView(pContext, true);
        mCustomUmengView.shareCenter = shareCenter;
        mCustomUmengView.setCustomShareInfo(pTitle, pContent, pImageUrl, pImageLocal, pToUrl, pIUmengCallBackListener);
        mCustomUmengView.show();
    }

    /**
     * Starts the SDK's OAuth verification for the chosen platform. The result arrives
     * asynchronously through umAuthListener.
     */
    public void loginByUmeng(Activity pContext, SHARE_MEDIA pShareMedia, UMAuthListener umAuthListener) {
        UMShareAPI mShareAPI = UMShareAPI.get(pContext);
        mShareAPI.doOauthVerify(pContext, pShareMedia, umAuthListener);
    }

    /**
     * Asks the SDK whether the QQ client is installed. isWechatInstall below does the same check
     * for WeChat.
     */
    public boolean isQQInstall(Activity pContext) {
        UMShareAPI mShareAPI = UMShareAPI.get(pContext);
        return mShareAPI.isInstall(pContext, SHARE_MEDIA.QQ);
    }

    public boolean isWechatInstall(Activity pContext) {
        UMShareAPI mShareAPI = UMShareAPI.get(pContext);
        return mShareAPI.isInstall(pContext, SHARE_MEDIA.WEIXIN);
    }
}
