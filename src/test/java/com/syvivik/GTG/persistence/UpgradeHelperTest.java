/*
 * Checks the viewer upgrade, sign-in renewal and version-1 database migration against
 * StandInServer, which runs on port 8765 over a fresh temporary folder. Services and preference
 * stores come from the application's Dagger graph. upgradeFrom writes readers.xml, signs in, sets
 * or clears the stored viewer version and runs upgradeViewer. It then polls the entitlement
 * preferences for a device ticket and a changed auth token. Every server is stopped in a finally
 * block so the next one can bind the same port. The migration test builds an old schema by hand,
 * marks it version 1 and reopens it through the helper.
 */
package com.syvivik.GTG.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;
import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.standin.StandInServer;
import com.syvivik.GTG.utils.SharedPreferencesFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {
    /** The article table before version 2, in the column order the version-2 copy expects. */
    private static final String OLD_ARTICLE_COLUMNS = "articleScrollPosition orientations title description author "
            + "kicker hasPhoto hasVideo hasAudio hasSlideshow isAdvertisement hideFromToc portraitPages landscapePages "
            + "portraitSmoothScrolling landscapeSmoothScrolling targetDimensions formatVersion targetViewerVersion "
            + "portraitThumbnail landscapeThumbnail tocThumbnail lastUpdated alwaysDisplayOverlays enableZooming "
            + "collectionData index id folioId section downloadSize uncompressedSize md5 downloadPriority "
            + "currentServerVersion installedVersion isInstalled currentStateChangingOperation tempFile "
            + "localStorageId localRoot";

    /**
     * Each test gets a new folder, which holds readers.xml and is the server's data folder, so one
     * test's readers file is never seen by another.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * Services come from the app's graph rather than being built here, so the test exercises their
     * real wiring and the preference stores they write.
     */
    private final ObjectGraph _graph = MainApplication.getApplication().getApplicationGraph();
    private final SharedPreferences _upgradePrefs = prefs("UpgradePrefs");
    private final SharedPreferences _entitlementPrefs = prefs("EntitlementPrefs");
    /**
     * The auth token as it stood right after sign-in; upgradeFrom compares against it to detect a
     * renewal, and the fresh-install test checks it stayed the same.
     */
    private String _token;

    /**
     * Gets a named private store through the graph's factory; the tests read keys such as
     * authToken, entitlementTicket and oldViewerVersion from these.
     */
    private SharedPreferences prefs(String name) {
        return _graph.get(SharedPreferencesFactory.class).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Signs a reader in, then upgrades the viewer from the stored version (none when null) with the
     * server running; returns whether the device got a ticket and the sign-in was renewed in time.
     */
    private boolean upgradeFrom(String oldVersion, long waitMillis) throws Exception {
        // readers.xml must exist before login, because EntitlementApi answers InvalidCredentials
        // for any reader the file does not list.
        Files.write(new File(_folder.getRoot(), "readers.xml").toPath(),
                "<readers><reader emailAddress=\"ann@example.com\" password=\"tides\"/></readers>".getBytes());
        StandInServer server = new StandInServer(_folder.getRoot(), 8765).start();
        try {
            _graph.get(EntitlementService.class).login("ann@example.com", "tides");
            _token = _entitlementPrefs.getString("authToken", null);
            // clear() drops any earlier stored version, so null means a fresh install; commit
            // writes synchronously, before upgradeViewer runs.
            SharedPreferences.Editor upgrade = _upgradePrefs.edit().clear();
            (oldVersion == null ? upgrade : upgrade.putString("oldViewerVersion", oldVersion)).commit();

            _graph.get(UpgradeHelper.class).upgradeViewer();
            // Whatever the old version, upgradeViewer must leave the current viewer version
            // stored.
            assertEquals(MainApplication.VIEWER_VERSION.toString(), _upgradePrefs.getString("oldViewerVersion", null));
            // Registration and renewal may finish after upgradeViewer returns, so this polls every
            // 50 ms until waitMillis runs out; 10000 ms gives about 200 checks, 1500 ms about 30.
            for (long end = System.currentTimeMillis() + waitMillis; System.currentTimeMillis() < end; Thread.sleep(50)) {
                // Both must hold; a missing authToken falls back to _token and so counts as not
                // renewed.
                if (_entitlementPrefs.contains("entitlementTicket")
                        && !_token.equals(_entitlementPrefs.getString("authToken", _token))) {
                    return true;
                }
            }
            return false;
        } finally {
            // Stopping here frees port 8765 even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void upgradeFromOldVersionRegistersDeviceAndRenewsSignIn() throws Exception {
        assertTrue(upgradeFrom("31.2", 10000));
    }

    /** A server failing to renew keeps the reader signed in; a refused token signs them out. */
    @Test
    public void renewalSignsOutOnlyWhenTheTokenIsRefused() throws Exception {
        EntitlementService service = _graph.get(EntitlementService.class);
        // EntitlementApi's token map starts empty, so "unknown" is a token it never handed out and
        // will refuse.
        _entitlementPrefs.edit().putString("authToken", "unknown").commit();
        // A bare server on the same port answers every request with 500 and no body, so the first
        // half sees a failing server rather than a refusal.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            service.queueAuthenticate();
            // Waits up to 500 × 20 ms = 10 s for the "answered 500" line under GTG.ENTITLEMENT,
            // then checks that the reader is still signed in.
            for (int i = 0; i < 500 && !ShadowLog.getLogsForTag("GTG.ENTITLEMENT").toString().contains("answered 500"); i++) {
                Thread.sleep(20);
            }
            assertTrue(ShadowLog.getLogsForTag("GTG.ENTITLEMENT").toString().contains("answered 500"));
            assertTrue(service.isAuthenticated());
        } finally {
            // stop(0) releases the port at once so StandInServer can bind 8765 next.
            failing.stop(0);
        }
        StandInServer server = new StandInServer(_folder.getRoot(), 8765).start();
        try {
            // StandInServer refuses "unknown", so this time the loop waits up to 10 s for
            // isAuthenticated to turn false.
            service.queueAuthenticate();
            for (int i = 0; i < 500 && service.isAuthenticated(); i++) {
                Thread.sleep(20);
            }
            assertFalse(service.isAuthenticated());
        } finally {
            server.stop();
        }
    }

    @Test
    public void freshInstallOnlyStoresVersion() throws Exception {
        // With no stored version, 1.5 s of polling must see neither a ticket nor a renewal.
        assertFalse(upgradeFrom(null, 1500));
        assertFalse(_entitlementPrefs.contains("entitlementTicket"));
        assertEquals(_token, _entitlementPrefs.getString("authToken", null));
    }

    @Test
    public void version1DatabaseIsMigrated() throws Exception {
        ApplicationOpenHelper helper = _graph.get(ApplicationOpenHelper.class);
        // The folio table of version 1 held the columns of model/Folio; the migrations add the rest.
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each space becomes a closing backtick, a comma and an opening backtick, so "a b" gives
        // CREATE TABLE `article` (`a`, `b`), with untyped columns.
        db.execSQL("CREATE TABLE `article` (`" + OLD_ARTICLE_COLUMNS.replace(" ", "`, `") + "`)");
        db.execSQL("INSERT INTO `article` (`id`, `title`, `localStorageId`) VALUES (?, ?, ?)",
                new Object[] {"a1", "Tides", "f1/a1"});
        String insert = "INSERT INTO `folio` (`id`, `isFree`, `entitlementType`, `installedVersion`, `localRoot`) "
                + "VALUES (?, ?, ?, ?, ?)";
        // Three folios cover the migration's cases as traced below: f1 (free, installedVersion 0)
        // gets free, internal and keeps /r1; f2 (subscription, version 2) keeps subscription, gets
        // internal and keeps /r2; f3 (installedVersion -1) ends with NULL type, volume and root.
        db.execSQL(insert, new Object[] {"f1", 1, "paid", 0, "/r1"});
        db.execSQL(insert, new Object[] {"f2", 0, "subscription", 2, "/r2"});
        db.execSQL(insert, new Object[] {"f3", 1, "paid", -1, "/r3"});
        // Marking version 1 and closing means the next getWritableDatabase finds an old database,
        // which must be migrated up to DATABASE_VERSION as the assertion checks.
        db.setVersion(1);
        helper.close();

        db = helper.getWritableDatabase();
        assertEquals(ApplicationOpenHelper.DATABASE_VERSION, db.getVersion());
        // shouldPersist comes out 1 for every folio, even f3, whose other checked columns are
        // NULL.
        assertEquals("f1 free internal /r1 1, f2 subscription internal /r2 1, f3 null null null 1",
                rows(db, "SELECT `id`, `downloadEntitlementType`, `volumeId`, `localRoot`, `shouldPersist` "
                        + "FROM `folio` ORDER BY `id`"));
        // The old article row keeps its values; the added isTrustedContent and volumeId are NULL
        // and shouldPersist is 1.
        assertEquals("Tides f1/a1 null 1 null", rows(db, "SELECT `title`, `localStorageId`, `isTrustedContent`, "
                + "`shouldPersist`, `volumeId` FROM `article`"));
        // All three folios, including f3 with its NULL columns, must still load through the
        // persistence layer.
        assertEquals(3, _graph.get(PersistenceManager.class).loadFolios().size());
    }

    /**
     * Flattens a result to one string, with columns joined by spaces and rows by ", "; rows (a, 1)
     * and (b, NULL) give "a 1, b null".
     */
    private static String rows(SQLiteDatabase db, String query) {
        StringBuilder rows = new StringBuilder();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            rows.append(rows.length() > 0 ? ", " : "");
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // getString gives null for a NULL column, and StringBuilder appends that as the
                // text "null", which the expected strings match.
                rows.append(i > 0 ? " " : "").append(cursor.getString(i));
            }
        }
        cursor.close();
        return rows.toString();
    }
}
