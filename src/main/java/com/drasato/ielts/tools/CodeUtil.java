package com.drasato.ielts.tools;

/**
 * Encodes passwords before they are sent to the server.
 */
public class CodeUtil {

    private CodeUtil() {
    }

    /**
     * The server compares this exact form: lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String Encode(String password) {
        return MD5Tool.Md5(password);
    }
}
