package com.drasato.ielts.tools;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class S {

    /** Mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private S() {
    }

    public static boolean isMobile(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
