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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class LibraryUpdateTest {

    @Test
    public void updateFromStandInFillsAndPersistsTheModel() throws Exception {
        ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        LibraryModel model = graph.get(LibraryModel.class);
        FolioDescriptor known = new FolioDescriptor();
        known.id = "harbour-2014-04";
        known.magazineTitle = "Old title";
        Folio knownFolio = graph.get(FolioFactory.class).createFolio(this, known);
        model.addFolios(this, Collections.singletonList(knownFolio));

        StandInServer server = new StandInServer(new File("stubs/data"), 8765).start();
        try {
            LibraryUpdate update = graph.get(OperationFactory.class).createLibraryUpdate();
            final CountDownLatch done = new CountDownLatch(1);
            update.getRemovedSignal().add(op -> done.countDown());
            graph.get(OperationManager.class).start(update);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNull(update.getThrowable());
        } finally {
            server.stop();
        }

        HashSet<String> ids = new HashSet<String>(Arrays.asList(
                "harbour-2014-03", "harbour-2014-04", "harbour-2014-05", "harbour-2014-06"));
        assertEquals(ids, model.getFolios().keySet());
        assertSame(knownFolio, model.getFolios().get("harbour-2014-04"));
        assertEquals("Harbour Notes", knownFolio.getMagazineTitle());
        Folio may = model.getFolios().get("harbour-2014-05");
        assertEquals("subscription", may.getEntitlementType());
        assertEquals(1398902400000L, may.getDate().getTime());
        Folio preview = model.getFolios().get("harbour-2014-06");
        assertTrue(preview.isStage() && preview.isFree());
        assertNull(preview.getDate());

        Map<String, Folio> loaded = new LibraryModel(graph.get(PersistenceManager.class)).getFolios();
        assertEquals(ids, loaded.keySet());
        assertEquals("Harbour Notes", loaded.get("harbour-2014-04").getMagazineTitle());
        assertEquals(may.getDate(), loaded.get("harbour-2014-05").getDate());
        assertEquals("$2.99", loaded.get("harbour-2014-05").getPrice());
    }
}
