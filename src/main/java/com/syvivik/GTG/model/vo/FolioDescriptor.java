/*
 * Plain public fields with no logic, each holding one catalogue or entitlement value for a folio.
 */
package com.syvivik.GTG.model.vo;

import java.util.Date;

/**
 * What is known of a folio from one source (the catalogue, an entitlement). A null field is not
 * known and leaves the folio's value as it is.
 */
public class FolioDescriptor {
    public String id;
    public String productId;
    public String magazineTitle;
    public String folioNumber;
    public String description;
    public Date date;
    public String price;
    /**
     * Boolean objects rather than primitives, so null can mean the flag is not known.
     */
    public Boolean isFree;
    public String entitlementType;
    public String subscriberId;
    public String subscriberType;
    public Boolean isStage;
    public String coverUrl;
    public String downloadUrl;
}
