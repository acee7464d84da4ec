/*
 * Runs a library update against the catalogue under stubs/data with one folio already in the
 * model, then checks how the update merges into it. Catalogue fields overwrite the known folio in
 * place, and entitlements are replaced only when they can be fetched. The result is persisted, so
 * a fresh LibraryModel loads the same folios.
 */
package com.syvivik.GTG.library.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.standin.StandInServer;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest {

    private ObjectGraph _graph;
    private LibraryModel _model;

    @Before
    public void setUp() {
        _graph = MainApplication.getApplication().getApplicationGraph();
        _model = _graph.get(LibraryModel.class);
    }

    /** Adds April, known as purchased, then runs an update against stubs/data. */
    private Folio updateWithKnownFolio() throws Exception {
        // The id matches a catalogue entry while the title and entitlement differ from it, so the
        // test can see which fields the update overwrites.
        FolioDescriptor known = new FolioDescriptor();
        known.id = "harbour-2014-04";
        known.productId = "com.syvivik.gtg.harbour.2014.04";
        known.magazineTitle = "Old title";
        known.entitlementType = "purchase";
        Folio knownFolio = _graph.get(FolioFactory.class).createFolio(this, known);
        _model.addFolios(this, Collections.singletonList(knownFolio));

        // The server is stopped in finally so a failing assertion does not leave the fixed port
        // bound for the next test.
        StandInServer server = new StandInServer(new File("stubs/data"), 8765).start();
        try {
            LibraryUpdate update = _graph.get(OperationFactory.class).createLibraryUpdate();
            final CountDownLatch done = new CountDownLatch(1);
            update.getRemovedSignal().add(op -> done.countDown());
            _graph.get(OperationManager.class).start(update);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNull(update.getThrowable());
        } finally {
            server.stop();
        }
        return knownFolio;
    }

    /** A token the server refuses: the entitlements can't be had, so the folio keeps its own. */
    @Test
    public void entitlementsThatCannotBeHadAreKept() throws Exception {
        // Mode 0 is private mode. The stale token makes the entitlement request fail while the
        // catalogue still loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("EntitlementPrefs", 0).edit()
                .putString("authToken", "stale").commit();
        Folio knownFolio = updateWithKnownFolio();
        assertEquals("Harbour Notes", knownFolio.getMagazineTitle());
        assertEquals("purchase", knownFolio.getEntitlementType());
    }

    @Test
    public void updateFromStandInFillsAndPersistsTheModel() throws Exception {
        Folio knownFolio = updateWithKnownFolio();
        HashSet<String> ids = new HashSet<String>(Arrays.asList(
                "harbour-2014-03", "harbour-2014-04", "harbour-2014-05", "harbour-2014-06"));
        assertEquals(ids, _model.getFolios().keySet());
        // The update merges into the existing object rather than replacing it, so references held
        // elsewhere stay current.
        assertSame(knownFolio, _model.getFolios().get("harbour-2014-04"));
        assertEquals("Harbour Notes", knownFolio.getMagazineTitle());
        // Nobody is signed in and stubs/data entitles this device to nothing.
        assertEquals("", knownFolio.getEntitlementType());
        Folio may = _model.getFolios().get("harbour-2014-05");
        // The date is compared as raw epoch milliseconds and must survive persistence unchanged,
        // which is checked below.
        assertEquals(1398902400000L, may.getDate().getTime());
        Folio preview = _model.getFolios().get("harbour-2014-06");
        assertTrue(preview.isStage() && preview.isFree());
        assertNull(preview.getDate());

        // A second LibraryModel built on the same persistence manager loads only what was written,
        // which shows that title, date and price were persisted.
        Map<String, Folio> loaded = new LibraryModel(_graph.get(PersistenceManager.class)).getFolios();
        assertEquals(ids, loaded.keySet());
        assertEquals("Harbour Notes", loaded.get("harbour-2014-04").getMagazineTitle());
        assertEquals(may.getDate(), loaded.get("harbour-2014-05").getDate());
        assertEquals("$2.99", loaded.get("harbour-2014-05").getPrice());
    }
}
