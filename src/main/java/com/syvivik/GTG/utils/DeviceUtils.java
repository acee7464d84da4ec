/*
 * Reports identifiers of the device and of this app, read from the system settings, the Build
 * fields and the package manager.
 */
package com.syvivik.GTG.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils {
    private final Context _context;

    @Inject
    public DeviceUtils(Context context) {
        _context = context;
    }

    /**
     * The system's id for this device and app signer; "unknown" when it has none.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and empty both become "unknown", so callers always get a non-empty string.
        return Strings.isNullOrEmpty(id) ? "unknown" : id;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getApplicationId() {
        return _context.getPackageName();
    }

    public String getMarketingVersion() {
        try {
            // The installed package's versionName, or null if the package lookup fails or no
            // versionName is set.
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
