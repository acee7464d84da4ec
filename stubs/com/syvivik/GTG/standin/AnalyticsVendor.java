// Stand-in for the analytics vendor's SDK, which sends each tracked event to the vendor's
// servers: this one records each event, with its variables, in the log.
package com.syvivik.GTG.standin;

import android.util.Log;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AnalyticsVendor {
    static final String TAG = "AnalyticsVendor";

    @Inject
    public AnalyticsVendor() {
    }

    /** Records the event as one log line: its name, then name=value for each variable. */
    public void trackEvent(String eventName, Map<String, String> variables) {
        StringBuilder line = new StringBuilder(eventName);
        for (Map.Entry<String, String> variable : variables.entrySet()) {
            line.append(' ').append(variable.getKey()).append('=').append(variable.getValue());
        }
        Log.i(TAG, line.toString());
    }
}
