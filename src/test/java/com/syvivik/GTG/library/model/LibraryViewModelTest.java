/*
 * Tests the view model that turns the library model's folios into the displayed list: which folios
 * are visible, how a text constraint filters them and how they are ordered. Most tests add folios
 * straight into the LibraryModel from the application graph, call updateDisplayableFolios and read
 * back the ids. The last test instead runs a real LibraryUpdate against a StandInServer and checks
 * that the view model rebuilds only after a successful update.
 */
package com.syvivik.GTG.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.library.operation.LibraryUpdate;
import com.syvivik.GTG.library.operation.OperationFactory;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.standin.StandInServer;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class LibraryViewModelTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private ObjectGraph _graph;
    private LibraryModel _model;
    private LibraryViewModel _viewModel;

    @Before
    public void setUp() {
        // Both come from the application graph, and the rebuild test relies on the update
        // operation reaching these same instances.
        _graph = MainApplication.getApplication().getApplicationGraph();
        _model = _graph.get(LibraryModel.class);
        _viewModel = _graph.get(LibraryViewModel.class);
    }

    /** A paid folio of the given day (null: undated), not yet added. */
    private static FolioDescriptor descriptor(String id, String title, String number, Integer day) {
        FolioDescriptor d = new FolioDescriptor();
        d.id = id;
        d.productId = "com.example." + id;
        d.magazineTitle = title;
        d.folioNumber = number;
        // Days count from the epoch, so day 3 becomes 3 × 86400000 ms, midnight UTC three days
        // after 1 January 1970, and a larger day is a newer folio.
        d.date = day == null ? null : new Date(day * 86400000L);
        d.isFree = false;
        return d;
    }

    private Folio add(FolioDescriptor d) {
        Folio folio = _graph.get(FolioFactory.class).createFolio(this, d);
        _model.addFolios(this, Collections.singletonList(folio));
        return folio;
    }

    private FolioDescriptor free(FolioDescriptor d) {
        d.isFree = true;
        return d;
    }

    private List<String> displayed() {
        // The list is rebuilt before reading, so setFilterConstraint alone is never relied on to
        // refresh it.
        _viewModel.updateDisplayableFolios();
        List<String> ids = new ArrayList<String>();
        for (Folio folio : _viewModel.getDisplayableFolios()) {
            ids.add(folio.getId());
        }
        return ids;
    }

    @Test
    public void filterMatchesTitleNumberOrProductIdIgnoringCase() {
        add(free(descriptor("one", "The ABC Review", "1", 1)));
        add(free(descriptor("two", "Other", "abc-2", 2)));
        add(free(descriptor("abc", "Other", "3", 3)));
        add(free(descriptor("four", "Other", "4", 4)));
        _viewModel.setFilterConstraint("aBc");
        // Each match ignores case: 'one' matches on its title, 'two' on its folio number and 'abc'
        // on its product id, while 'four' matches nothing. Matches come newest first, days 3, 2
        // then 1.
        assertEquals(Arrays.asList("abc", "two", "one"), displayed());
        // An empty constraint filters nothing, so all four show again.
        _viewModel.setFilterConstraint("");
        assertEquals(Arrays.asList("four", "abc", "two", "one"), displayed());
    }

    @Test
    public void orderIsNewestFirstUndatedFirstThenTitleNumberAndStaged() {
        add(free(descriptor("old-b", "B", "1", 1)));
        add(free(descriptor("new", "Z", "1", 3)));
        add(free(descriptor("undated", "Z", "1", null)));
        add(free(descriptor("old-a1", "a", "1", 1)));
        FolioDescriptor staged = free(descriptor("old-a1-staged", "A", "1", 1));
        staged.isStage = true;
        add(staged);
        add(free(descriptor("old-a2", "A", "2", 1)));
        // Undated sorts before any date, then day 3 before day 1. Among the day-1 folios, titles
        // compare without case, so 'a' and 'A' both come before 'B'. Next, number 1 comes before
        // 2. At equal title and number the staged folio comes first, even though it was added
        // later.
        assertEquals(Arrays.asList("undated", "new", "old-a1-staged", "old-a1", "old-a2", "old-b"), displayed());
    }

    /** One folio of each kind the visibility rules tell apart. */
    private void addOneOfEachKind() {
        add(free(descriptor("free", "T", "1", 1)));
        add(descriptor("unpriced", "T", "2", 2));
        FolioDescriptor priced = descriptor("priced", "T", "3", 3);
        priced.price = "$1.99";
        add(priced);
        FolioDescriptor entitled = descriptor("entitled", "T", "4", 4);
        entitled.entitlementType = "subscription";
        add(entitled);
        FolioDescriptor installed = descriptor("installed", "T", "5", 5);
        installed.entitlementType = "purchase";
        add(installed).setInstalled(this, _folder.getRoot());
    }

    @Test
    public void unentitledUnpricedPaidFoliosAreHidden() {
        addOneOfEachKind();
        // Only the unpriced paid folio with no entitlement is dropped; the priced, entitled and
        // installed paid folios stay visible with the free one.
        assertEquals(Arrays.asList("installed", "entitled", "priced", "free"), displayed());
    }

    @Test
    public void contentViewerShowsOnlyFreeOrViewableFolios() {
        addOneOfEachKind();
        // Overriding the settings service puts the view model in content-viewer mode, where a paid
        // folio shows only once installed.
        _viewModel._settingsService = new SettingsService(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean isAdobeContentViewer() {
                return true;
            }
        };
        assertEquals(Arrays.asList("installed", "free"), displayed());
    }

    private LibraryUpdate runUpdate() throws InterruptedException {
        LibraryUpdate update = _graph.get(OperationFactory.class).createLibraryUpdate();
        final CountDownLatch done = new CountDownLatch(1);
        // The removed signal fires once the operation leaves the manager, on failure as well as
        // success, so the latch waits for either end.
        update.getRemovedSignal().add(op -> done.countDown());
        _graph.get(OperationManager.class).start(update);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return update;
    }

    @Test
    public void rebuildsAfterAnUpdateEndsAndNotAfterAFailedOne() throws Exception {
        // Rebuilds run inline, so they are over when the update is.
        _viewModel._executor = new BackgroundExecutor(null) {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        };
        // Serving the empty temporary folder makes the first update fail for lack of a catalogue.
        StandInServer server = new StandInServer(_folder.getRoot(), 8765).start();
        try {
            assertNotNull(runUpdate().getThrowable());
            // After a failed update the displayable list is still unbuilt and stays null.
            assertNull(_viewModel.getDisplayableFolios());

            // With the catalogue copied in, the same server now answers, and the update's
            // successful end triggers the rebuild.
            Files.copy(new File("stubs/data/catalogue.xml").toPath(), new File(_folder.getRoot(), "catalogue.xml").toPath());
            assertNull(runUpdate().getThrowable());
            assertEquals(4, _viewModel.getDisplayableFolios().size());
        } finally {
            server.stop();
        }
    }
}
