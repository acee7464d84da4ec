/*
 * Merges the remote catalogue into the library model and persists the model once, only when
 * something changed. doWork fetches and parses the catalogue, updates known folios by id and adds
 * unknown ones in one batch. It then regroups every folio by product id for
 * SignOut.applyEntitlements. As a state-changing operation owned by the library model, it is the
 * model's current operation while it runs.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.entitlement.Entitlement;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.entitlement.exceptions.EntitlementException;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.utils.FolioDescriptorUtils;
import com.syvivik.GTG.utils.HttpUtils;
import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Brings the library up to date with the publisher's folio catalogue: fetches it from the
 * settings' Endpoints/Catalogue, creates the folios not known yet, updates the known ones, gives
 * each folio the entitlement the entitlement server holds for it, and persists the library when
 * anything changed.
 */
public class LibraryUpdate extends Operation<Void> {
    static final String CATALOGUE_KEY = "Endpoints/Catalogue";

    @Inject LibraryModel _libraryModel;
    @Inject SettingsService _settingsService;
    @Inject HttpUtils _httpUtils;
    @Inject FolioDescriptorUtils _folioDescriptorUtils;
    @Inject FolioFactory _folioFactory;
    @Inject EntitlementService _entitlementService;

    /**
     * True makes it state-changing; the owner is set in postConstruct because injected fields are
     * still null in the constructor.
     */
    LibraryUpdate() {
        super(true);
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable {
        // If the fetch or the parse throws, no folio is touched and Operation.run keeps the
        // throwable.
        List<FolioDescriptor> descriptors = fetchCatalogue(_settingsService.getString(CATALOGUE_KEY));

        List<Folio> newFolios = new ArrayList<Folio>();
        boolean changed = false;
        for (FolioDescriptor descriptor : descriptors) {
            Folio folio = _libraryModel.getFolios().get(descriptor.id);
            if (folio == null) {
                newFolios.add(_folioFactory.createFolio(_key, descriptor));
            } else {
                // updateWith comes before the OR so that it runs for every descriptor; with
                // changed first, the OR would skip it once changed became true.
                changed = folio.updateWith(_key, descriptor) || changed;
            }
        }
        if (!newFolios.isEmpty()) {
            _libraryModel.addFolios(_key, newFolios);
        }
        DpsLog.d(DpsLogCategory.LIBRARY, "catalogue: %d folios, %d new", descriptors.size(), newFolios.size());
        // Same order as above, so the entitlements are applied even when the catalogue already
        // changed something.
        changed = applyEntitlements() || changed;
        // New folios never set changed, hence the second test. Example: three descriptors, one
        // new, none altered and no entitlement change, and persist still runs.
        if (changed || !newFolios.isEmpty()) {
            _libraryModel.persist();
        }
    }

    /**
     * Gives the folios with a product id their entitlements, as SignOut does. When the
     * entitlements can't be had, the folios keep what they have.
     */
    private boolean applyEntitlements() {
        List<Entitlement> entitlements;
        try {
            entitlements = _entitlementService.getEntitlements();
        } catch (EntitlementException e) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "could not get the entitlements");
            // Returning false leaves the persist decision to the catalogue changes alone.
            return false;
        }
        // One product id may map to several folios; folios with a null or empty product id get no
        // entitlement.
        Multimap<String, Folio> folios = HashMultimap.<String, Folio>create();
        for (Folio folio : _libraryModel.getFolios().values()) {
            if (!Strings.isNullOrEmpty(folio.getProductId())) {
                folios.put(folio.getProductId(), folio);
            }
        }
        return SignOut.applyEntitlements(_key, folios, entitlements);
    }

    private List<FolioDescriptor> fetchCatalogue(String url) throws Exception {
        HttpURLConnection connection = _httpUtils.createConnection(url, null, null, null, null, "GET", 0);
        // A null connection and a non-success response both become IOExceptions that name the URL.
        if (connection == null) {
            throw new IOException("could not open the catalogue " + url);
        }
        try {
            int responseCode = connection.getResponseCode();
            if (!HttpUtils.isHttpSuccessful(responseCode)) {
                throw new IOException("the catalogue " + url + " answered " + responseCode);
            }
            // Parsed before finally disconnects, so the parser must have read the whole stream by
            // the time it returns.
            return _folioDescriptorUtils.parseCatalogue(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
