/*
 * Bottom-sheet share dialog that lets the user pick WeChat, WeChat Moments, QQ Zone or Sina Weibo
 * and sends the configured content through Umeng's ShareAction. The owner first constructs it,
 * then optionally assigns shareCenter, then calls one setCustomShareInfo overload, and only then
 * shows it, because share reads the fields those calls fill. Each platform tap dismisses the
 * dialog, runs share for that platform, and reports through ShareCenter.shareOther. A successful
 * SDK result shows a toast and notifies both OnUmengListener and ShareCenter.shareSccess.
 */
package com.custom.umeng.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.umeng.OnUmengListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng_social_sdk_res_lib.R;

public class CustomUmengView extends Dialog {
    private static final String TAG = "CustomUmengView";
    private Bitmap bitmap;
    private String content;
    private int imageId;
    private String imageUrl;
    /**
     * Controls both the layout picked in the constructor and the visibility of the share-center
     * row in initView.
     */
    private boolean isShowCenter;
    private Activity mContext;
    private OnUmengListener mIUmengCallBackListener;
    private ImageView mIvX;
    private TextView mTvQQ;
    private TextView mTvWechat;
    private TextView mTvWechatCircle;
    private TextView mTvWeibo;
    public ShareCenter shareCenter;
    private String title;
    private String toUrl;
    private TextView tv_share_center;

    /**
     * Caller hooks. shareCenter fires from the share-center button, shareOther fires after any
     * platform button, and shareSccess fires on a successful SDK result.
     */
    public interface ShareCenter {
        void shareCenter();

        void shareOther();

        void shareSccess();
    }

    /**
     * When isShowCenter is true this inflates custom_umeng_view, and when it is false it inflates
     * custom_umeng_view_sharecenter. mContext and isShowCenter must be assigned before initView,
     * which reads both.
     */
    public CustomUmengView(Activity pCcontext, boolean isShowCenter) {
        super(pCcontext, R.style.transparentFrameWindowNoPaddingStyle);
        if (isShowCenter) {
            setContentView(R.layout.custom_umeng_view);
        } else {
            setContentView(R.layout.custom_umeng_view_sharecenter);
        }
        this.mContext = pCcontext;
        this.isShowCenter = isShowCenter;
        initView();
    }

    @TargetApi(3)
    private void initView() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the y offset to the full screen height so the window sits at the bottom of the
        // screen.
        wl.y = this.mContext.getWindowManager().getDefaultDisplay().getHeight();
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the sheet spans the screen width and is
        // only as tall as its content.
        wl.width = -1;
        wl.height = -2;
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        this.mIvX = (ImageView) findViewById(R.id.custom_iv_error);
        this.mTvWechat = (TextView) findViewById(R.id.tv_share_wechat);
        this.mTvWechatCircle = (TextView) findViewById(R.id.tv_share_wechat_circle);
        this.mTvQQ = (TextView) findViewById(R.id.tv_share_qq);
        this.mTvWeibo = (TextView) findViewById(R.id.tv_share_weibo);
        this.tv_share_center = (TextView) findViewById(R.id.tv_share_center);
        // Visibility 0 is VISIBLE and 8 is GONE, so with GONE the share-center row takes no space.
        if (this.isShowCenter) {
            findViewById(R.id.share_center_ll).setVisibility(0);
            this.tv_share_center.setVisibility(0);
        } else {
            findViewById(R.id.share_center_ll).setVisibility(8);
            this.tv_share_center.setVisibility(8);
        }
        this.mIvX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUmengView.this.dismiss();
            }
        });
        // Dismisses first, then shares, then notifies shareOther. shareOther runs right after
        // share returns, before the SDK reports any result.
        this.mTvWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUmengView.this.dismiss();
                CustomUmengView.this.share(SHARE_MEDIA.WEIXIN);
                if (CustomUmengView.this.shareCenter != null) {
                    CustomUmengView.this.shareCenter.shareOther();
                }
            }
        });
        this.mTvWechatCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUmengView.this.dismiss();
                CustomUmengView.this.share(SHARE_MEDIA.WEIXIN_CIRCLE);
                if (CustomUmengView.this.shareCenter != null) {
                    CustomUmengView.this.shareCenter.shareOther();
                }
            }
        });
        this.mTvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUmengView.this.dismiss();
                // The QQ button shares to SHARE_MEDIA.QZONE, not SHARE_MEDIA.QQ.
                CustomUmengView.this.share(SHARE_MEDIA.QZONE);
                if (CustomUmengView.this.shareCenter != null) {
                    CustomUmengView.this.shareCenter.shareOther();
                }
            }
        });
        this.mTvWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomUmengView.this.dismiss();
                CustomUmengView.this.share(SHARE_MEDIA.SINA);
                if (CustomUmengView.this.shareCenter != null) {
                    CustomUmengView.this.shareCenter.shareOther();
                }
            }
        });
        this.tv_share_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a ShareCenter this button does nothing, and the dialog stays open.
                if (CustomUmengView.this.shareCenter != null) {
                    CustomUmengView.this.shareCenter.shareCenter();
                    CustomUmengView.this.dismiss();
                }
            }
        });
    }

    /**
     * Builds the image, adjusts the title for Moments, and sends either media alone or text,
     * title, target URL and media, depending on whether content is null.
     */
    private void share(SHARE_MEDIA share_media) {
        ShareAction shareAction = new ShareAction(this.mContext);
        UMImage image;
        // The image source follows a fixed priority: imageUrl first, then bitmap, then the
        // drawable imageId. For example, the Bitmap overload leaves imageUrl null, so the bitmap
        // is used. The URL overload with a null URL and a drawable id falls through to decoding
        // that resource.
        if (this.imageUrl != null) {
            image = new UMImage(this.mContext, this.imageUrl);
        } else if (this.bitmap != null) {
            image = new UMImage(this.mContext, this.bitmap);
        } else {
            image = new UMImage(this.mContext, BitmapFactory.decodeResource(this.mContext.getResources(), this.imageId));
        }
        // WeChat Moments shows only the title, so the content is used as the title
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // This overwrites the field itself, so the instance keeps the changed title after this
            // call.
            this.title = this.content;
        }
        // With no content, both branches below send only the image, with no text, title or target
        // URL. Their callbacks behave the same way.
        if (this.content == null) {
            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareAction.setPlatform(share_media).setCallback(new UMShareListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // Toast duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(CustomUmengView.this.mContext, "分享失败", 0).show();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Only a successful result notifies shareCenter and the caller's
                        // listener. Errors and cancels do not.
                        Toast.makeText(CustomUmengView.this.mContext, "分享成功", 0).show();
                        if (CustomUmengView.this.mIUmengCallBackListener != null) {
                            CustomUmengView.this.mIUmengCallBackListener.onUmengSuccess();
                        }
                        if (CustomUmengView.this.shareCenter != null) {
                            CustomUmengView.this.shareCenter.shareSccess();
                        }
                    }
                }).withMedia(image).share();
            } else {
                shareAction.setPlatform(share_media).setCallback(new UMShareListener() {
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(CustomUmengView.this.mContext, "分享失败", 0).show();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(CustomUmengView.this.mContext, "分享成功", 0).show();
                        if (CustomUmengView.this.mIUmengCallBackListener != null) {
                            CustomUmengView.this.mIUmengCallBackListener.onUmengSuccess();
                        }
                        if (CustomUmengView.this.shareCenter != null) {
                            CustomUmengView.this.shareCenter.shareSccess();
                        }
                    }
                }).withMedia(image).share();
            }
        } else {
            // With content present, the share carries the text, title, target URL and image. If
            // the platform is WEIXIN_CIRCLE, the title here is the content, as set above.
            shareAction.setPlatform(share_media).setCallback(new UMShareListener() {
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(CustomUmengView.this.mContext, "分享失败", 0).show();
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(CustomUmengView.this.mContext, "分享成功", 0).show();
                    if (CustomUmengView.this.mIUmengCallBackListener != null) {
                        CustomUmengView.this.mIUmengCallBackListener.onUmengSuccess();
                    }
                    if (CustomUmengView.this.shareCenter != null) {
                        CustomUmengView.this.shareCenter.shareSccess();
                    }
                }
            }).withText(this.content).withTitle(this.title).withTargetUrl(this.toUrl).withMedia(image).share();
        }
    }

    /**
     * Fills the Bitmap-based share data and does not touch imageUrl. Because each dialog is new,
     * imageUrl stays null and share uses the bitmap when it is non-null.
     */
    public void setCustomShareInfo(String pTitle, String pContent, Bitmap bitmap, String pToUrl, OnUmengListener pIUmengCallBackListener) {
        this.title = pTitle;
        this.content = pContent;
        this.bitmap = bitmap;
        this.toUrl = pToUrl;
        this.mIUmengCallBackListener = pIUmengCallBackListener;
    }

    /**
     * Fills the URL-or-resource share data and leaves bitmap unset. pImageLocal is decoded only
     * when pImageUrl is null.
     */
    public void setCustomShareInfo(String pTitle, String pContent, String pImageUrl, int pImageLocal, String pToUrl, OnUmengListener pIUmengCallBackListener) {
        this.title = pTitle;
        this.content = pContent;
        this.imageUrl = pImageUrl;
        this.imageId = pImageLocal;
        this.toUrl = pToUrl;
        this.mIUmengCallBackListener = pIUmengCallBackListener;
    }
}
