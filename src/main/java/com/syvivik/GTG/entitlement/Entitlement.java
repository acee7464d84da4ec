package com.syvivik.GTG.entitlement;

import com.google.common.base.Objects;

/**
 * An Entitlement object is the representation of an entitlement that is granted to a subscriber.
 */
public class Entitlement {
    /** The product id. */
    public String productId = null;
    /** The type of product. */
    public String type = null;
    /** The unique id of the subscriber. */
    public String subscriberId = null;
    /** The type of subscriber. */
    public String subscriberType = null;

    @Override
    public String toString() {
        // Uses Guava's toStringHelper; null fields print as "null".
        return Objects.toStringHelper(this).add("productId", productId).add("type", type)
                .add("subscriberId", subscriberId).add("subscriberType", subscriberType).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. Change both together to keep equal
        // objects hashing alike.
        return Objects.hashCode(productId, type, subscriberId, subscriberType);
    }

    @Override
    public boolean equals(Object that) {
        boolean isEqual = false;

        // instanceof is false for null, so equals(null) returns false. A subclass instance can
        // compare equal to a base instance with the same fields.
        if (that instanceof Entitlement) {
            Entitlement entitlement = (Entitlement) that;
            // Objects.equal treats two nulls as equal, so two default Entitlements are equal.
            isEqual = (Objects.equal(productId, entitlement.productId) && Objects.equal(type, entitlement.type)
                    && Objects.equal(subscriberId, entitlement.subscriberId) && Objects.equal(subscriberType,
                    entitlement.subscriberType));
        }

        return isEqual;
    }

}
