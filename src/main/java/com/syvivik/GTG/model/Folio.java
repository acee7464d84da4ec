/*
 * Maps one folio row through ORMLite annotations and adds the library's rules on top of the
 * columns. updateWith merges catalogue descriptors without erasing known values. setInstalled
 * moves the folio between installed and not installed, and unpersist removes its row and folder.
 * Install state comes from installedVersion against NOT_INSTALLED, and download state from the
 * current state-changing operation. Changes reach listeners through ModelObject's change signal,
 * one event per call.
 */
package com.syvivik.GTG.model;

import com.syvivik.GTG.library.operation.BaseFolioDownload;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.utils.FileUtils;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.common.base.Strings;

import java.io.File;
import java.util.Date;

import javax.inject.Inject;

/**
 * A folio (an issue of the magazine) in the library. Persisted in the table folio.
 */
@DatabaseTable(tableName = "folio")
public class Folio extends ModelObject<Folio> {
    /** installedVersion of a folio that is not installed. */
    public static final int NOT_INSTALLED = -1;

    /**
     * Static and injected, so they must be set before unpersist runs; ORMLite builds instances
     * through the no-argument constructor, not through injection.
     */
    @Inject static PersistenceManager _persistenceManager;
    @Inject static FileUtils _fileUtils;

    /**
     * The primary key; it is written only through setId, which FolioFactory calls before
     * updateWith.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String productId;
    @DatabaseField
    private String magazineTitle;
    @DatabaseField
    private String folioNumber;
    /**
     * Stored as a long text column, so descriptions are not held to the default string width.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date date;
    @DatabaseField
    private String price;
    @DatabaseField
    private boolean isFree;
    @DatabaseField
    private String entitlementType;
    @DatabaseField
    private String subscriberId;
    @DatabaseField
    private String subscriberType;
    @DatabaseField
    private boolean isStage;
    @DatabaseField
    private String coverUrl;
    @DatabaseField
    private String downloadUrl;
    /**
     * Defaults to NOT_INSTALLED; setInstalled only ever writes -1 or 0, so any value of 0 or more
     * means installed.
     */
    @DatabaseField
    private int installedVersion = NOT_INSTALLED;
    @DatabaseField
    private String localRoot;

    /** For ORMLite and FolioFactory. */
    Folio() {
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getMagazineTitle() {
        return magazineTitle;
    }

    public String getFolioNumber() {
        return folioNumber;
    }

    public Date getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public boolean isFree() {
        return isFree;
    }

    public String getEntitlementType() {
        return entitlementType;
    }

    public boolean isStage() {
        return isStage;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isInstalled() {
        return installedVersion > NOT_INSTALLED;
    }

    /** An installed folio can be read while it is free or entitled. */
    public boolean isViewable() {
        // Example: an installed folio that is not free and has an empty entitlementType gives
        // false; the same folio with any non-empty entitlement type gives true.
        return isInstalled() && (isFree() || !Strings.isNullOrEmpty(getEntitlementType()));
    }

    public boolean isDownloading() {
        // True only while a BaseFolioDownload is this folio's current state-changing operation,
        // which Operation.run sets and clears when the download ends.
        return getCurrentStateChangingOperation() instanceof BaseFolioDownload;
    }

    /** The folder that holds the folio's files once installed; null before. */
    public File getRoot() {
        return localRoot == null ? null : new File(localRoot);
    }

    /**
     * Marks the folio installed in the given folder, or not installed with null.
     */
    public void setInstalled(Object key, File root) {
        // Captured before the fields change, so the event carries both the old and the new state.
        boolean wasInstalled = isInstalled();
        localRoot = root == null ? null : root.getAbsolutePath();
        installedVersion = root == null ? NOT_INSTALLED : 0;
        // Dispatches only when the installed state flips; moving an installed folio to another
        // folder updates localRoot without an event.
        if (wasInstalled != isInstalled()) {
            dispatchChange("isInstalled", wasInstalled, isInstalled());
        }
    }

    /**
     * Takes every known (non-null) value of the descriptor. Returns whether anything changed.
     */
    public boolean updateWith(Object key, FolioDescriptor descriptor) {
        // A null descriptor value means unknown and never clears a field, so values such as
        // entitlementType cannot be emptied here.
        boolean changed = false;
        if (descriptor.productId != null && !descriptor.productId.equals(productId)) {
            productId = descriptor.productId;
            changed = true;
        }
        if (descriptor.magazineTitle != null && !descriptor.magazineTitle.equals(magazineTitle)) {
            magazineTitle = descriptor.magazineTitle;
            changed = true;
        }
        if (descriptor.folioNumber != null && !descriptor.folioNumber.equals(folioNumber)) {
            folioNumber = descriptor.folioNumber;
            changed = true;
        }
        if (descriptor.description != null && !descriptor.description.equals(description)) {
            description = descriptor.description;
            changed = true;
        }
        if (descriptor.date != null && !descriptor.date.equals(date)) {
            date = descriptor.date;
            changed = true;
        }
        if (descriptor.price != null && !descriptor.price.equals(price)) {
            price = descriptor.price;
            changed = true;
        }
        // isFree and isStage are Boolean in the descriptor; the null check comes first because the
        // comparison with the boolean field unboxes it.
        if (descriptor.isFree != null && descriptor.isFree != isFree) {
            isFree = descriptor.isFree;
            changed = true;
        }
        if (descriptor.entitlementType != null && !descriptor.entitlementType.equals(entitlementType)) {
            entitlementType = descriptor.entitlementType;
            changed = true;
        }
        if (descriptor.subscriberId != null && !descriptor.subscriberId.equals(subscriberId)) {
            subscriberId = descriptor.subscriberId;
            changed = true;
        }
        if (descriptor.subscriberType != null && !descriptor.subscriberType.equals(subscriberType)) {
            subscriberType = descriptor.subscriberType;
            changed = true;
        }
        if (descriptor.isStage != null && descriptor.isStage != isStage) {
            isStage = descriptor.isStage;
            changed = true;
        }
        if (descriptor.coverUrl != null && !descriptor.coverUrl.equals(coverUrl)) {
            coverUrl = descriptor.coverUrl;
            changed = true;
        }
        if (descriptor.downloadUrl != null && !descriptor.downloadUrl.equals(downloadUrl)) {
            downloadUrl = descriptor.downloadUrl;
            changed = true;
        }
        // One event per call however many fields changed, with an old value of null and the whole
        // descriptor as the new value. Example: a descriptor differing only in price yields one
        // event and returns true.
        if (changed) {
            dispatchChange("descriptor", null, descriptor);
        }
        return changed;
    }

    /**
     * Deletes the folio's row and its files.
     */
    public void unpersist() {
        // The row goes first, then the files; with no root, as when the folio was never installed,
        // only the row is deleted.
        _persistenceManager.delete(this);
        File root = getRoot();
        if (root != null) {
            _fileUtils.recursiveDelete(root, null);
        }
    }

    /**
     * Package-private, so only code in this package, here FolioFactory, can assign the key.
     */
    void setId(String id) {
        this.id = id;
    }
}
