package com.drasato.ielts.tools;

import java.security.MessageDigest;

/**
 * MD5 digest as lowercase hex text.
 */
public class MD5Tool {

    private MD5Tool() {
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of the text; null counts as "".
     */
    public static String Md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on Android and the JVM.
            throw new IllegalStateException(e);
        }
    }
}
