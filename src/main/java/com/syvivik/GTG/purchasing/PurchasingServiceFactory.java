/*
 * Lazily builds one billing service for the configured marketplace and hands out that same
 * instance afterwards.
 */
package com.syvivik.GTG.purchasing;

import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.library.model.Marketplace;
import com.syvivik.GTG.standin.StoreBillingService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gives the billing service of the store set in the settings ("Marketplace").
 */
@Singleton
public class PurchasingServiceFactory {
    private final SettingsService _settingsService;
    private StoreBillingService _purchasingService = null;

    @Inject
    public PurchasingServiceFactory(SettingsService settingsService) {
        _settingsService = settingsService;
    }

    /** The store's billing service, or null when the app sells through no store (NONE). */
    public synchronized StoreBillingService getPurchasingService() {
        Marketplace marketplace = _settingsService.getMarketplace();
        if (marketplace == Marketplace.NONE) {
            return null;
        }
        // The first non-NONE marketplace seen fixes the service; later calls reuse it whatever the
        // setting then names, except NONE, which returns null.
        if (_purchasingService == null) {
            _purchasingService = new StoreBillingService(marketplace);
        }
        return _purchasingService;
    }
}
