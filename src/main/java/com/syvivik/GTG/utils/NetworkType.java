/*
 * Maps a NetworkInfo's connection type to one of four values.
 */
package com.syvivik.GTG.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public enum NetworkType {
    WIFI, MOBILE, ETHERNET, UNKNOWN;

    public static NetworkType getNetworkType(NetworkInfo info) {
        // No active network (null) and any type not listed, such as TYPE_BLUETOOTH, both give
        // UNKNOWN.
        if (info == null) {
            return UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            default:
                return UNKNOWN;
        }
    }
}
