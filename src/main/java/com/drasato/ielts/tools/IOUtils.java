/*
 * Reads a file from a path fully into memory and turns it into a String, dropping a leading
 * byte-order mark. Any failure is logged and turned into an empty string.
 */
package com.drasato.ielts.tools;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * File reading helpers.
 */
public class IOUtils {
    private static final String TAG = "IOUtils";

    private IOUtils() {
    }

    /**
     * Reads a whole file as UTF-8 text. A missing or unreadable file gives "".
     */
    public static String readFileSdcard(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // All bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 8192-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            String text = new String(out.toByteArray(), "UTF-8");
            // A leading byte-order mark would break JSON parsing.
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            return text;
        } catch (Exception e) {
            L.e(TAG, " readFileSdcard failed: " + path + " " + e);
            return "";
        } finally {
            // Closing in finally covers both the success path and any exception thrown while
            // reading.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
