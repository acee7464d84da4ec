/*
 * Lists the two ways a purchase is made and maps a name to one of them, ignoring case.
 */
package com.syvivik.GTG.analytics;

import java.util.Locale;

/**
 * How a folio is bought, as a purchase event reports it.
 */
public enum PurchaseType {
    SINGLE, SUBSCRIPTION;

    /** The type named, in any case; null for any other name, "" or null. */
    public static PurchaseType fromString(String name) {
        if (name != null) {
            for (PurchaseType type : values()) {
                // Uppercases with a fixed locale so the match does not depend on the device
                // language; for example, "single" maps to SINGLE.
                if (type.name().equals(name.toUpperCase(Locale.US))) {
                    return type;
                }
            }
        }
        return null;
    }
}
