/*
 * Stand-in for the Vitamio SDK's LibsChecker, written from the app's caller
 * (LearnDetailVideoActivity). Not the library's own code.
 */
package io.vov.vitamio;

import android.app.Activity;

/**
 * Checks that the player's native libraries are ready. With the platform player there are none,
 * so the check always passes and no set-up screen is started.
 */
public class LibsChecker {

    private LibsChecker() {
    }

    /** Always true. */
    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
