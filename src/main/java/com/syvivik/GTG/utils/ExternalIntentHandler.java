/*
 * Checks whether some installed app could view a URI, without starting anything.
 */
package com.syvivik.GTG.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExternalIntentHandler {
    private final Context _context;

    @Inject
    public ExternalIntentHandler(Context context) {
        _context = context;
    }

    /**
     * True when some installed activity would open the URI.
     */
    public boolean canHandleUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Flags 0, not MATCH_DEFAULT_ONLY, so activities lacking the DEFAULT category are counted
        // too.
        return !_context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
