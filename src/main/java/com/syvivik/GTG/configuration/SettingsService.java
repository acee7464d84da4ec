/*
 * Reads an XML asset once, at construction, into a flat map keyed by element path, then answers
 * typed lookups from that map. The pull parser walks the tree while a builder holds the current
 * path: it appends a name on each start tag below the root and trims the last name on each end
 * tag. A read or parse failure is logged and leaves only what was read before it, so the getters
 * fall back to their defaults for the rest.
 */
package com.syvivik.GTG.configuration;

import android.content.Context;
import android.util.Xml;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.library.model.Marketplace;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.xmlpull.v1.XmlPullParser;

/**
 * The settings shipped in assets/settings.xml. A key is the path of an element below the root,
 * such as "Endpoints/DirectEntitlement"; its value is the element's text.
 */
@Singleton
public class SettingsService {
    static final String SETTINGS_ASSET = "settings.xml";

    private final Map<String, String> _settings = new HashMap<String, String>();

    @Inject
    public SettingsService(Context context) {
        try {
            InputStream input = context.getAssets().open(SETTINGS_ASSET);
            try {
                read(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.APPLICATION, e, "could not read %s", SETTINGS_ASSET);
        }
    }

    private void read(InputStream input) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, null);
        StringBuilder path = new StringBuilder();
        // Counts open elements; the root is depth 1 and adds nothing to the path.
        int depth = 0;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                // The root element is not part of a key.
                if (depth++ > 0) {
                    // The first segment gets no leading slash, so nested Endpoints and
                    // DirectEntitlement elements under the root yield
                    // "Endpoints/DirectEntitlement".
                    path.append(path.length() > 0 ? "/" : "").append(parser.getName());
                }
            } else if (event == XmlPullParser.TEXT && path.length() > 0 && !parser.isWhitespace()) {
                _settings.put(path.toString(), parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
                // Drops the last segment; with no slash left the path becomes empty, as happens
                // when a top-level child or the root closes.
                int slash = path.lastIndexOf("/");
                path.setLength(slash < 0 ? 0 : slash);
            }
        }
    }

    /** The value, or null when the key is not set. */
    public String getString(String key) {
        return _settings.get(key);
    }

    /** The value as a number, or 0 when it is not set or not a number. */
    public int getInteger(String key) {
        try {
            // parseInt throws NumberFormatException on null as well, so a missing key also yields
            // 0.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; a missing value or any other text gives false.
        return Boolean.parseBoolean(getString(key));
    }

    /** Whether the app runs as the content viewer rather than as the direct-entitlement library. */
    public boolean isAdobeContentViewer() {
        return getBoolean("ContentViewer");
    }

    /** The store that sells folios; NONE when it is not set or not known. */
    public Marketplace getMarketplace() {
        try {
            // valueOf throws on null and on unknown names, and both cases are caught and turned
            // into NONE.
            return Marketplace.valueOf(getString("Marketplace"));
        } catch (Exception e) {
            return Marketplace.NONE;
        }
    }
}
