package com.sydanex.listening.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which network the device is using. Initialized once from IELTSApplication.
 */
public class ConnectionManager {

    private static ConnectionManager mConnectionManager;
    private Context mContext;

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance() {
        if (mConnectionManager == null) {
            mConnectionManager = new ConnectionManager();
        }
        return mConnectionManager;
    }

    public void initialize(Context pContext) {
        mContext = pContext.getApplicationContext() != null ? pContext.getApplicationContext() : pContext;
    }

    /**
     * Type name of the connected network, e.g. "WIFI" or "MOBILE"; null when not initialized or
     * when no network is connected.
     */
    public String getAvailableNetWorkName() {
        if (mContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getTypeName();
    }
}
