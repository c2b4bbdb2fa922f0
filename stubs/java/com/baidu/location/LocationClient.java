/*
 * Stand-in for the Baidu location SDK's LocationClient, written from the app's caller
 * (IELTSApplication). Not the library's own code. There is no location device: every fix is the
 * same fixed city (Beijing).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client. After start() or requestLocation() a fix is posted to the listeners on the
 * main looper, unless stop() comes first.
 */
public class LocationClient {

    private static final String FIXED_PROVINCE = "北京市";
    private static final String FIXED_CITY = "北京市";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    private final Runnable mFixTask = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = new BDLocation(FIXED_PROVINCE, FIXED_CITY);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mFixTask);
    }

    /** Asks for a fix now. Ignored unless started. */
    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        mHandler.removeCallbacks(mFixTask);
        mHandler.post(mFixTask);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFixTask);
    }
}
