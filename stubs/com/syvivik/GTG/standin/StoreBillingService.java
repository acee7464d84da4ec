// Stand-in for a store's billing service (the marketplace's in-app billing library). Nothing is
// ever paid: every product answers unpaid unless a test records a payment itself.
package com.syvivik.GTG.standin;

import com.syvivik.GTG.library.model.Marketplace;

import java.util.HashSet;
import java.util.Set;

public class StoreBillingService {
    private final Marketplace _marketplace;
    private final Set<String> _paidProductIds = new HashSet<String>();

    public StoreBillingService(Marketplace marketplace) {
        _marketplace = marketplace;
    }

    public Marketplace getMarketplace() {
        return _marketplace;
    }

    /** Whether the product is paid for; false unless a test has recorded its payment. */
    public synchronized boolean isPaid(String productId) {
        return _paidProductIds.contains(productId);
    }

    /** For tests only: records a payment for the product. */
    public synchronized void recordPaymentForTest(String productId) {
        _paidProductIds.add(productId);
    }
}
