/*
 * Builds an ordered map of event variables from fixed arguments and passes it, with the event
 * name, to the vendor. Each public method first adds its own purchase fields, then calls one
 * shared helper for the screen, stack and ten custom variables. Every insertion goes through a
 * filter that drops null or empty values. A linked map keeps insertion order, so the vendor
 * receives the variables in the order they are written here.
 */
package com.syvivik.GTG.analytics;

import com.syvivik.GTG.standin.AnalyticsVendor;
import com.google.common.base.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands tracked events, each with its variables, to the analytics vendor. Variables that are null
 * or empty are left out.
 */
@Singleton
public class TrackerService {
    private final AnalyticsVendor _vendor;

    @Inject
    public TrackerService(AnalyticsVendor vendor) {
        _vendor = vendor;
    }

    /** A folio purchase event with the purchase's details and the page's custom variables. */
    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
            String folioTitle, String folioManifestId, String purchasePrice, String subscriptionStart,
            String subscriptionDuration, String screenId, String stackId, String stackTitle,
            String customVariable1, String customVariable2, String customVariable3, String customVariable4,
            String customVariable5, String customVariable6, String customVariable7, String customVariable8,
            String customVariable9, String customVariable10) {
        // The linked map keeps the purchase fields ahead of the screen and custom ones, in the
        // order they are added.
        Map<String, String> variables = new LinkedHashMap<String, String>();
        // A null type becomes null, which put then leaves out, instead of name() being called on
        // null.
        put(variables, "purchaseType", purchaseType == null ? null : purchaseType.name());
        put(variables, "productId", productId);
        put(variables, "folioTitle", folioTitle);
        put(variables, "folioManifestId", folioManifestId);
        put(variables, "purchasePrice", purchasePrice);
        put(variables, "subscriptionStart", subscriptionStart);
        put(variables, "subscriptionDuration", subscriptionDuration);
        putScreenAndCustom(variables, screenId, stackId, stackTitle, customVariable1, customVariable2,
                customVariable3, customVariable4, customVariable5, customVariable6, customVariable7,
                customVariable8, customVariable9, customVariable10);
        // The event name is the constant's name, for example FOLIO_PURCHASE_START; a null
        // eventType throws here.
        _vendor.trackEvent(eventType.name(), variables);
    }

    /** A custom event from the page. */
    public void trackCustom(TrackEventType eventType, String productId, String folioManifestId,
            String purchasePrice, String screenId, String stackId, String stackTitle,
            String customVariable1, String customVariable2, String customVariable3, String customVariable4,
            String customVariable5, String customVariable6, String customVariable7, String customVariable8,
            String customVariable9, String customVariable10) {
        Map<String, String> variables = new LinkedHashMap<String, String>();
        put(variables, "productId", productId);
        put(variables, "folioManifestId", folioManifestId);
        put(variables, "purchasePrice", purchasePrice);
        putScreenAndCustom(variables, screenId, stackId, stackTitle, customVariable1, customVariable2,
                customVariable3, customVariable4, customVariable5, customVariable6, customVariable7,
                customVariable8, customVariable9, customVariable10);
        _vendor.trackEvent(eventType.name(), variables);
    }

    /**
     * Custom values are numbered from 1 in argument order. For example, the third becomes
     * customVariable3, and an empty one leaves a gap in the numbering rather than shifting the
     * later ones.
     */
    private static void putScreenAndCustom(Map<String, String> variables, String screenId, String stackId,
            String stackTitle, String... customVariables) {
        put(variables, "screenId", screenId);
        put(variables, "stackId", stackId);
        put(variables, "stackTitle", stackTitle);
        for (int i = 0; i < customVariables.length; i++) {
            put(variables, "customVariable" + (i + 1), customVariables[i]);
        }
    }

    private static void put(Map<String, String> variables, String name, String value) {
        // Rejects only null and ""; a value made only of spaces is kept.
        if (!Strings.isNullOrEmpty(value)) {
            variables.put(name, value);
        }
    }
}
