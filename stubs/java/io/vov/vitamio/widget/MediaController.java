/*
 * Stand-in for Vitamio's MediaController as the app modified it (setmCustomControl,
 * CustomControl), written from the app's caller (AllScreenActivity). Not the library's own code:
 * it is the ijkplayer stand-in controller with Vitamio's nested CustomControl type.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;

/**
 * Same bottom bar as tv.danmaku.ijk.media.widget.MediaController.
 */
public class MediaController extends tv.danmaku.ijk.media.widget.MediaController {

    /** The app's hooks; see the ijk stand-in controller for when each is called. */
    public interface CustomControl extends tv.danmaku.ijk.media.widget.MediaController.CustomControl {
    }

    public MediaController(Context context, boolean fromXml, View container) {
        super(context, fromXml, container);
    }
}
