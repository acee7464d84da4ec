/*
 * Reports device identity, purchasing availability and network state to JavaScript, and keeps the
 * network state current. getInitJson sends a full snapshot once. onActivate subscribes to the
 * network-changed signal, and each change pushes only isOnline and networkType.
 */
package com.syvivik.GTG.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.purchasing.PurchasingServiceFactory;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.utils.DeviceUtils;
import com.syvivik.GTG.utils.NetworkType;
import com.syvivik.GTG.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService {

    DeviceUtils _deviceUtils;
    NetworkUtils _networkUtils;
    PurchasingServiceFactory _purchasingServiceFactory;

    /**
     * Kept so that a later onActivate can unsubscribe the previous handler before adding a new
     * one.
     */
    private Signal.Handler<NetworkInfo> _networkChangeHandler = null;


    @Inject
    DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory) {
        super();
        _deviceUtils = deviceUtils;
        _networkUtils = networkUtils;
        _purchasingServiceFactory = purchasingServiceFactory;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject jsonResults = null;
        try {
            jsonResults = new JSONObject();
            JSONObject jsonUpdate = new JSONObject();

            jsonResults.put("path", getName());
            jsonUpdate.put("deviceId", _deviceUtils.getDeviceId());
            jsonUpdate.put("os", "Android " + Build.VERSION.RELEASE);
            jsonUpdate.put("deviceName", _deviceUtils.getDeviceName());
            // Purchasing counts as enabled exactly when the factory returns a non-null purchasing
            // service.
            jsonUpdate.put("isPurchasingEnabled", (_purchasingServiceFactory.getPurchasingService() != null));
            jsonUpdate.put("isOnline", _networkUtils.isOnline());
            // The type is derived from the current network info, whatever the online flag says.
            jsonUpdate.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
            // The visitor id is the device id
            jsonUpdate.put("omnitureVisitorId", _deviceUtils.getDeviceId());
            jsonResults.put("update", jsonUpdate);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Any failure while building discards the whole snapshot, so no partial init data is
            // sent.
            jsonResults = null;
        }

        return jsonResults;
    }

    @Override
    public JSONObject onActivate() {
        // A second activation replaces the handler of the first, so each change is sent once.
        if (_networkChangeHandler != null) {
            _networkUtils.getNetworkChangedSignal().remove(_networkChangeHandler);
        }
        _networkChangeHandler = new Signal.Handler<NetworkInfo>() {
            @Override
            public void onDispatch(NetworkInfo info) {
                JSONObject jsonResults = new JSONObject();
                JSONObject jsonUpdate = new JSONObject();
                boolean isOnline = false;
                String networkType = NetworkType.UNKNOWN.toString();

                // A null info is treated as offline.
                if (info != null) {
                    isOnline = info.isConnected();
                }

                try {
                    // When offline, the type is forced to UNKNOWN even if info is present, so a
                    // disconnected network never reports a concrete type.
                    networkType = isOnline ? NetworkType.getNetworkType(info).toString() : NetworkType.UNKNOWN.toString();

                    jsonUpdate.put("networkType", networkType);
                    jsonUpdate.put("isOnline", isOnline);
                    jsonResults.put("update", jsonUpdate);
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
                // Sent even after a JSON failure, in which case the update may be empty or
                // partial.
                sendUpdate(jsonResults);
            }
        };
        _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);
        return super.onActivate();
    }
}
