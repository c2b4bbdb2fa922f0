/*
 * Stand-in for the Umeng share SDK's UMImage, written from the app's caller (CustomUmengView).
 * Not the library's own code.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image attached to a share: a URL or a bitmap.
 */
public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
