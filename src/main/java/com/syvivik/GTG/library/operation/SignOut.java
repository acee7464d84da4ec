/*
 * Signs the user out and then brings the library's folios in line with what the account is still
 * entitled to. doWork logs out first, then takes one of two paths chosen by a settings flag. On
 * the content-viewer path it cancels downloads and deletes every folio that is not installed. On
 * the other path it cancels paid downloads and re-fetches entitlements when online to rewrite each
 * folio's entitlement fields. When offline, or when the fetch fails, it instead clears only the
 * "integrator" entitlements. Every folio update passes _key, and the library model is persisted
 * only when some folio changed.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.entitlement.Entitlement;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.entitlement.exceptions.EntitlementException;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.utils.NetworkUtils;
import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class SignOut extends Operation<Void>
{
    @Inject AuthenticationProvider _authenticationProvider;
    @Inject EntitlementService     _entitlementService;
    @Inject LibraryModel           _libraryModel;
    @Inject NetworkUtils           _networkUtils;
    @Inject PersistenceManager     _persistenceManager;
    @Inject SettingsService        _settingsService;

    protected SignOut()
    {
        super(true);
    }

    @Override
    public void postConstruct()
    {
        super.postConstruct();
        // This must happen here rather than in the constructor: fields are injected after
        // construction, so _libraryModel is still null while the constructor runs.
        setOwner(_libraryModel);
    }

    @Override
    protected void doWork() throws Throwable
    {
        boolean persist = false;

        // Logging out comes before any entitlement fetch, so getEntitlements below always runs
        // after the session has ended.
        _authenticationProvider.logout();

        if (_settingsService.isAdobeContentViewer()) {
            doWorkForAdobeContentViewer();
        } else {
            // A multimap is used because several folios can share one product id; an identical id
            // and folio pair is stored only once.
            Multimap<String, Folio> folios = HashMultimap.<String, Folio>create();

            // cancelling all entitlement operation
            for (Folio folio : _libraryModel.getFolios().values()) {

                // Folios with a null or empty product id are skipped entirely, so they are neither
                // cancelled nor have their entitlement changed.
                if (!(Strings.isNullOrEmpty(folio.getProductId()))) {
                    folios.put(folio.getProductId(), folio);

                    // Only paid folios that are downloading and carry an entitlement type have
                    // their download cancelled; free folios keep downloading.
                    if (!folio.isFree() && folio.isDownloading() && folio.getEntitlementType() != null) {
                        Operation<?> currentOperation = folio.getCurrentStateChangingOperation();

                        if (currentOperation != null && currentOperation instanceof BaseFolioDownload) {
                            currentOperation.cancel();
                        }
                    }
                }
            }

            // no need to perform this on non-connected state
            if (_networkUtils.isOnline()) {
                // Get existing entitlements to update the folios
                try {
                    List<Entitlement> entitlements = _entitlementService.getEntitlements();

                    if (entitlements != null) {
                        // applyEntitlements removes matched product ids from the folios multimap
                        // and blanks the entitlement type of every folio left unmatched.
                        persist = applyEntitlements(_key, folios, entitlements) || persist;

                        // Persists at once and clears the flag, so the check at the end of doWork
                        // does not persist a second time.
                        if (persist) {
                            _libraryModel.persist();
                            // already persisted, no need to persist again below
                            persist = false;
                        }
                    }
                } catch (EntitlementException ex) {
                    DpsLog.e(DpsLogCategory.AUTHENTICATION, ex, "exception while trying to get entitlements.");

                    // After a failed fetch only "integrator" entitlements are cleared; folios with
                    // any other entitlement type keep it.
                    boolean changesFromIntegratorEntitlements = clearIntegratorEntitlements(folios.values());
                    persist = changesFromIntegratorEntitlements || persist;
                }

            } else {
                boolean changesFromIntegratorEntitlements = clearIntegratorEntitlements(folios.values());
                persist = changesFromIntegratorEntitlements || persist;
            }

            if (persist) {
                _libraryModel.persist();
            }
        }
    }

    private void doWorkForAdobeContentViewer() throws Throwable {
        List<Folio> folios = new ArrayList<Folio>();

        // cancelling all download operations and collecting the uninstalled folios
        for (Folio folio : _libraryModel.getFolios().values()) {
            Operation<?> currentOperation = folio.getCurrentStateChangingOperation();

            // instanceof is false for a null operation, so folios with no current operation pass
            // through untouched.
            if (currentOperation instanceof BaseFolioDownload) {
                currentOperation.cancel();
            }

            // Installed folios are kept even when their download was just cancelled; only the
            // uninstalled ones are collected for removal.
            if (!folio.isInstalled()) {
                folios.add(folio);
            }
        }

        if (folios.size() > 0){
            // removing all the uninstalled folios
            _libraryModel.removeFolios(_key, folios);
            // The model is persisted without these folios before their files are removed below.
            _libraryModel.persist();

            // removing the files
            for(Folio folio: folios) {
                folio.unpersist();
            }
        }
    }

    /**
     * Gives the folios, keyed by product id, their entitlement's type and subscriber, and the
     * folios left without one an entitlement type of "". Matched ids leave the map. Returns whether
     * any folio changed. LibraryUpdate applies entitlements the same way.
     */
    static boolean applyEntitlements(Object key, Multimap<String, Folio> folios, List<Entitlement> entitlements) {
        boolean persist = false;
        for (Entitlement entitlement : entitlements) {
            // Multimap.get returns an empty collection for an unknown id, never null, so the
            // isEmpty check covers entitlements with no matching folio.
            Collection<Folio> matchingFolios = folios.get(entitlement.productId);

            if (!matchingFolios.isEmpty()) {
                for (Folio matchingFolio : matchingFolios) {
                    FolioDescriptor updateFolioDescriptor = new FolioDescriptor();
                    updateFolioDescriptor.id = matchingFolio.getId();
                    // nullToEmpty turns missing entitlement fields into "", so a null from the
                    // service also overwrites an older value.
                    updateFolioDescriptor.entitlementType = Strings.nullToEmpty(entitlement.type);
                    updateFolioDescriptor.subscriberId = Strings.nullToEmpty(entitlement.subscriberId);
                    updateFolioDescriptor.subscriberType = Strings.nullToEmpty(entitlement.subscriberType);
                    boolean isUpdated = matchingFolio.updateWith(key, updateFolioDescriptor);
                    persist = isUpdated || persist;
                }

                // Removing after the loop avoids changing the view while it is being iterated. For
                // example, with folios {A:[f1], B:[f2]} and one entitlement for A, f1 gets A's
                // type, A leaves the map, and the loop below sets f2's type to "".
                folios.removeAll(entitlement.productId);
            } else {
                DpsLog.e(
                        DpsLogCategory.AUTHENTICATION,
                        "A pending update for folio with product id %s"
                                + "could not complete because the folio could not be found.",
                        entitlement.productId);
            }
        }

        for (Folio folio : folios.values()) {
            FolioDescriptor updateFolioDescriptor = new FolioDescriptor();
            updateFolioDescriptor.id = folio.getId();
            updateFolioDescriptor.entitlementType = "";
            boolean isUpdated = folio.updateWith(key, updateFolioDescriptor);
            persist = isUpdated || persist;
        }
        return persist;
    }

    private boolean clearIntegratorEntitlements(Collection<Folio> folios) {
        boolean changes = false;
        for (Folio folio : folios) {
            if ("integrator".equals(folio.getEntitlementType())) {
                FolioDescriptor updateFolioDescriptor = new FolioDescriptor();
                updateFolioDescriptor.id = folio.getId();
                updateFolioDescriptor.entitlementType = "";
                // updateWith is placed before ||, so it runs for every integrator folio even after
                // changes is already true.
                changes = folio.updateWith(_key, updateFolioDescriptor) || changes;
            }
        }
        return changes;
    }
}
