/*
 * Tests the sign-out operation in three situations. With a reachable entitlement service it signs
 * the reader out and replaces each folio's entitlement with those granted to this device. Offline,
 * or when entitlements cannot be fetched, it clears only integrator entitlements and cancels
 * downloads of paid folios. In content-viewer mode it drops uninstalled folios. The operation is
 * pointed at a LibraryModel subclass that counts persist calls, so each test can require exactly
 * one save.
 */
package com.syvivik.GTG.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.standin.StandInServer;
import com.syvivik.GTG.utils.DeviceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Field initializers run in order, so the graph and the persistence manager exist before the
     * counting model is built from them.
     */
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();
    private final PersistenceManager _persistenceManager = _graph.get(PersistenceManager.class);
    private int _persists = 0;
    /**
     * Counts persist calls and still saves through the superclass, so tests can check both the
     * count and what was stored.
     */
    private final LibraryModel _model = new LibraryModel(_persistenceManager) {
        @Override
        public void persist() {
            _persists++;
            super.persist();
        }
    };

    private Folio folio(String id, String entitlementType, boolean isFree) {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = id;
        descriptor.productId = "p" + id;
        descriptor.entitlementType = entitlementType;
        descriptor.isFree = isFree;
        Folio folio = _graph.get(FolioFactory.class).createFolio(this, descriptor);
        _model.addFolios(this, Arrays.asList(folio));
        return folio;
    }

    private void signOut(SettingsService settingsService) throws Exception {
        SignOut signOut = _graph.get(OperationFactory.class).createSignOut();
        // The operation's own model is swapped for the counting one, and the settings service is
        // replaced only when a test supplies one.
        signOut._libraryModel = _model;
        if (settingsService != null) {
            signOut._settingsService = settingsService;
        }
        final CountDownLatch done = new CountDownLatch(1);
        signOut.getRemovedSignal().add(op -> done.countDown());
        _graph.get(OperationManager.class).start(signOut);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void onlineTakesTheDeviceEntitlements() throws Exception {
        String uuid = _graph.get(DeviceUtils.class).getDeviceId();
        // readers.xml gives the server one reader with credentials and, for this device's id, a
        // purchase entitlement for product p1, which is the product id folio("1") receives.
        Files.write(_folder.getRoot().toPath().resolve("readers.xml"), ("<readers><reader emailAddress=\"a@b.c\" password=\"x\"/>"
                + "<device uuid=\"" + uuid + "\"><entitlement productId=\"p1\" type=\"purchase\"/></device></readers>")
                .getBytes(StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(_folder.getRoot(), 8765).start();
        try {
            EntitlementService entitlementService = _graph.get(EntitlementService.class);
            // Signing in first gives sign-out an authenticated session to end.
            entitlementService.login("a@b.c", "x");
            Folio matched = folio("1", null, false);
            Folio unmatched = folio("2", "subscription", false);
            signOut(null);
            assertFalse(entitlementService.isAuthenticated());
            // The folio whose product is listed gains that entitlement, and the other one loses
            // its subscription.
            assertEquals("purchase", matched.getEntitlementType());
            assertEquals("", unmatched.getEntitlementType());
            assertEquals(1, _persists);
        } finally {
            server.stop();
        }
    }

    /** Offline, or when the entitlements cannot be had, only integrator entitlements are cleared. */
    private void assertIntegratorEntitlementsCleared() throws Exception {
        Folio integrator = folio("1", "integrator", false);
        Folio purchased = folio("2", "purchase", false);
        Folio paid = folio("3", "purchase", false);
        Folio free = folio("4", "purchase", true);
        FolioDownload paidDownload = _graph.get(OperationFactory.class).createFolioDownload(paid);
        FolioDownload freeDownload = _graph.get(OperationFactory.class).createFolioDownload(free);
        // Each download is set as its folio's current state-changing operation, and only the paid
        // folio's download is expected to be cancelled.
        paid.setCurrentStateChangingOperation(paidDownload);
        free.setCurrentStateChangingOperation(freeDownload);
        signOut(null);
        assertEquals("", integrator.getEntitlementType());
        assertEquals("purchase", purchased.getEntitlementType());
        assertTrue(paidDownload.isCancelled());
        assertFalse(freeDownload.isCancelled());
        assertEquals(1, _persists);
    }

    @Test
    public void offlineClearsIntegratorEntitlements() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) MainApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that checks connectivity.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertIntegratorEntitlementsCleared();
    }

    @Test
    public void entitlementFailureClearsIntegratorEntitlements() throws Exception {
        // No server answers, so the entitlements cannot be had.
        assertIntegratorEntitlementsCleared();
    }

    @Test
    public void contentViewerRemovesUninstalledFolios() throws Exception {
        Folio installed = folio("1", null, false);
        Folio uninstalled = folio("2", null, false);
        // Only the installed folio gets a folder, and it must still exist afterwards, so sign-out
        // removes uninstalled folios without deleting installed content.
        File root = _folder.newFolder("1");
        installed.setInstalled(this, root);
        // Both folios are stored first, so the later loadFolios count shows the uninstalled one
        // was also removed from persistence.
        _persistenceManager.persistFolios(Arrays.asList(installed, uninstalled));
        signOut(new SettingsService(MainApplication.getAppContext()) {
            @Override
            public boolean isAdobeContentViewer() {
                return true;
            }
        });
        assertEquals(Arrays.asList(installed), Arrays.asList(_model.getFolios().values().toArray()));
        assertEquals(1, _persistenceManager.loadFolios().size());
        assertTrue(root.isDirectory());
        assertEquals(1, _persists);
    }
}
