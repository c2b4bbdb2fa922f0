/*
 * Loads an image file from a path into a Bitmap with BitmapFactory; any failure is logged and
 * turned into null.
 */
package com.drasato.ielts.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;

/**
 * Bitmap loading.
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * Decodes a local image file. A missing or undecodable file gives null.
     */
    public static Bitmap getLoacalBitmap(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // decodeStream itself returns null, without throwing, for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            L.e(TAG, " getLoacalBitmap failed: " + path + " " + e);
            return null;
        } finally {
            // The stream is closed whether decoding succeeded or threw, and errors on close are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
