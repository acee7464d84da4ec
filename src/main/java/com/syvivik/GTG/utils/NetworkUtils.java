/*
 * Wraps ConnectivityManager for online checks and fires a signal on every connectivity broadcast.
 * The receiver is registered in the constructor on the given context, so the signal works as soon
 * as the singleton exists.
 */
package com.syvivik.GTG.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvivik.GTG.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Answers whether the device is online and dispatches the network each time the system
 * broadcasts a connectivity change.
 */
@Singleton
public class NetworkUtils {
    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    @Inject
    public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory) {
        _connectivityManager = connectivityManager;
        _networkChangedSignal = signalFactory.createSignal();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sends the active network as read when the broadcast arrives, not from the
                // intent; it is null when offline, so handlers must accept null.
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkInfo getNetworkInfo() {
        return _connectivityManager.getActiveNetworkInfo();
    }

    public boolean isOnline() {
        NetworkInfo info = getNetworkInfo();
        // Requires a connected network, so one that is still connecting counts as offline.
        return info != null && info.isConnected();
    }

    public SignalFactory.SignalImpl<NetworkInfo> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }
}
