/*
 * Exercises folio download, folio archive and download-queue clearing against a StandInServer that
 * serves a small zip built in setUp. Each folio is made from a descriptor whose download URL
 * points at the server, then added to the shared library model. Its operations are started through
 * the OperationManager and awaited through their removed signal. The tests check the extracted
 * files, the progress totals, what is persisted, and what is left on disk or cancelled.
 */
package com.syvivik.GTG.library.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.FolioFactory;
import com.syvivik.GTG.model.vo.FolioDescriptor;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class FolioDownloadTest {
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private final byte[] _page = new byte[100000];
    private File _archive;
    private StandInServer _server;
    private ObjectGraph _graph;

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same 100000 page bytes on every run, and the extracted file is
        // compared against them byte for byte.
        new Random(6).nextBytes(_page);
        _archive = new File(_folder.getRoot(), "issue1.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(_archive));
        // The archive holds Folio.xml and a1/p1.png, the two paths the install test looks for
        // under the folio root.
        zip.putNextEntry(new ZipEntry("Folio.xml"));
        zip.write("<folio/>".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("a1/p1.png"));
        zip.write(_page);
        zip.close();
        // The server serves the temporary folder, so issue1.zip can be fetched by name and
        // missing.zip cannot. URLs are built from getPort() rather than from a fixed number.
        _server = new StandInServer(_folder.getRoot(), 0).start();
        _graph = MainApplication.getApplication().getApplicationGraph();
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    private Folio folio(String id, String archive) {
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = id;
        descriptor.isFree = true;
        descriptor.downloadUrl = "http://localhost:" + _server.getPort() + "/" + archive;
        Folio folio = _graph.get(FolioFactory.class).createFolio(this, descriptor);
        _graph.get(LibraryModel.class).addFolios(this, Collections.singletonList(folio));
        return folio;
    }

    /**
     * Starts the operation and waits up to ten seconds for the manager to remove it, which happens
     * whether it ends by success, failure or cancel.
     */
    private <T extends Operation<?>> T run(T operation) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        operation.getRemovedSignal().add(op -> done.countDown());
        _graph.get(OperationManager.class).start(operation);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return operation;
    }

    private Folio persisted(String id) {
        // Reads folios back through the persistence manager instead of the in-memory model, to
        // check what was written. Returns null if the id was never persisted.
        for (Folio folio : _graph.get(PersistenceManager.class).loadFolios()) {
            if (folio.getId().equals(id)) {
                return folio;
            }
        }
        return null;
    }

    @Test
    public void downloadInstallsFolio() throws Exception {
        Folio folio = folio("issue1", "issue1.zip");
        FolioDownload download = run(_graph.get(OperationFactory.class).createFolioDownload(folio));
        assertNull(download.getThrowable());
        assertTrue(folio.isInstalled());
        assertFalse(folio.isDownloading());
        assertArrayEquals(_page, Files.readAllBytes(new File(folio.getRoot(), "a1/p1.png").toPath()));
        assertTrue(new File(folio.getRoot(), "Folio.xml").isFile());
        FolioDownloadProgress progress = download.getProgress();
        // After a full run the total, downloaded and extracted counts all equal the archive's size
        // in bytes.
        assertEquals(_archive.length(), progress.getTotalBytes());
        assertEquals(_archive.length(), progress.getBytesDownloaded());
        assertEquals(_archive.length(), progress.getBytesExtracted());
        assertTrue(persisted("issue1").isInstalled());
    }

    @Test
    public void cancelledDownloadLeavesNoFiles() throws Exception {
        Folio folio = folio("issue1", "issue1.zip");
        final FolioDownload download = _graph.get(OperationFactory.class).createFolioDownload(folio);
        // addOnce cancels on the first progress report only, so the download stops part way, and a
        // cancel leaves no throwable.
        download.getProgressSignal().addOnce(progress -> download.cancel());
        run(download);
        assertNull(download.getThrowable());
        assertFalse(folio.isInstalled());
        // Neither the extracted folder under files/folios nor the downloaded zip in the cache may
        // remain.
        assertFalse(new File(MainApplication.getAppContext().getFilesDir(), "folios/issue1").exists());
        assertFalse(new File(MainApplication.getAppContext().getCacheDir(), "issue1.zip").exists());
    }

    @Test
    public void archiveRemovesFilesAndCancelsDownload() throws Exception {
        Folio folio = folio("issue1", "issue1.zip");
        run(_graph.get(OperationFactory.class).createFolioDownload(folio));
        File root = folio.getRoot();
        // This second download is created but never started, and archiving the folio must still
        // cancel it.
        FolioDownload pending = _graph.get(OperationFactory.class).createFolioDownload(folio);
        assertNull(run(_graph.get(OperationFactory.class).createFolioArchive(folio)).getThrowable());
        assertFalse(root.exists());
        assertFalse(folio.isInstalled());
        assertTrue(pending.isCancelled());
        assertFalse(persisted("issue1").isInstalled());
    }

    @Test
    public void clearKeepsOnlyNewestDownload() throws Exception {
        OperationFactory factory = _graph.get(OperationFactory.class);
        // These three are only created, never run, so the test relies on creation alone placing
        // them in the download manager's queue, newest last.
        FolioDownload first = factory.createFolioDownload(folio("f1", "issue1.zip"));
        FolioDownload second = factory.createFolioDownload(folio("f2", "issue1.zip"));
        FolioDownload third = factory.createFolioDownload(folio("f3", "issue1.zip"));
        // An ended download is no longer on top.
        FolioDownload ended = run(factory.createFolioDownload(folio("f4", "missing.zip")));
        assertNotNull(ended.getThrowable());
        // The queue lives in a static field on BaseFolioDownload, so this acts on every download
        // created above. It keeps the newest pending one, third, and cancels the older ones.
        BaseFolioDownload._downloadManager.clearDownloadQueueExceptTop();
        assertTrue(first.isCancelled());
        assertTrue(second.isCancelled());
        assertFalse(third.isCancelled());
    }
}
