package com.sydanex.listening.glide;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydanex.listening.R;

public class GlideManager {

    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final String FOREWARD_SLASH = "/";

    public Uri resourceIdToUri(Context mContext, int resourceId) {
        return Uri.parse(ANDROID_RESOURCE + mContext.getPackageName() + FOREWARD_SLASH + resourceId);
    }


    /**
     * White is used both while loading and on failure, and unlike the other URL loaders there is
     * no cross-fade.
     */
    public static void loadUrlImageWithWhite(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.color.white)
                .error(R.color.white)
                .into(imageView);
    }

    /**
     * Uses the small listening icon as placeholder and error image, where loadUrlLongImage uses
     * the big one.
     */
    public static void loadUrlImage(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .into(imageView);
    }

    public static void loadUrlLongImage(Context mContext, String url, ImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_listening_big)
                .error(R.drawable.ic_listening_big)
                .crossFade()
                .into(imageView);
    }

    /**
     * The resource id is passed through resourceIdToUri, so Glide loads it as a URI rather than as
     * a bare id.
     */
    public void loadResImage(Context mContext, int resId, ImageView imageView) {
        Glide.with(mContext)
                .load(resourceIdToUri(mContext, resId))
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .into(imageView);
    }


    public void loadLocalImage(Context mContext, String path, ImageView imageView) {
        Glide.with(mContext)
                .load("file://" + path)
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context mContext, String url, ImageView imageView) {
        // No cross-fade is applied before the circle transform, and the smile icon is shown while
        // loading and on error.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_smile_big)
                .error(R.drawable.ic_smile_big)
                .transform(new GlideCircleTransform(mContext))
                .into(imageView);

    }

    /**
     * 加载圆角图片
     */
    public static void loadCornerImage(Context mContext, String url, ImageView imageView) {
        // Passes 18 to GlideRoundTransform and calls crossFade before the transform.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_smile_big)
                .error(R.drawable.ic_smile_big)
                .crossFade()
                .transform(new GlideRoundTransform(mContext, 18))
                .into(imageView);

    }

    public void loadCircleResImage(Context mContext, int resId, ImageView imageView) {
        Glide.with(mContext)
                .load(resourceIdToUri(mContext, resId))
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .transform(new GlideCircleTransform(mContext))
                .into(imageView);
    }


    /**
     * Same prefixing as loadLocalImage, with the circle transform applied on top.
     */
    public void loadCircleLocalImage(Context mContext, String path, ImageView imageView) {
        Glide.with(mContext)
                .load("file://" + path)
                .placeholder(R.drawable.ic_listening_small)
                .error(R.drawable.ic_listening_small)
                .crossFade()
                .transform(new GlideCircleTransform(mContext))
                .into(imageView);
    }

}
