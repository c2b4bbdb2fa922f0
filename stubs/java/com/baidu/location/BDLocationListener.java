/*
 * Stand-in for the Baidu location SDK's BDLocationListener, written from the app's implementer
 * (MyLocationListener). Not the library's own code.
 */
package com.baidu.location;

/**
 * Receives location fixes from a LocationClient.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
