/*
 * Stand-in for the Vitamio SDK's Vitamio class, written from the app's callers (MusicServiceSpeed).
 * Not the library's own code. Playback here goes to the platform decoders, so there are no native
 * libraries to unpack and the library always counts as initialized.
 */
package io.vov.vitamio;

import android.content.Context;

/**
 * Initialization entry point. Nothing has to be unpacked for the platform player.
 */
public class Vitamio {

    private Vitamio() {
    }

    /** Always true: the platform player needs no native libraries. */
    public static boolean isInitialized(Context ctx) {
        return true;
    }

    /** Nothing to unpack; rawId (the packed library resource) is not read. Returns true. */
    public static boolean initialize(Context ctx, int rawId) {
        return true;
    }
}
