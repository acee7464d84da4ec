/*
 * Runs one-time upgrade work when the stored viewer version or the database schema version is
 * behind the current one. upgradeViewer reads the last recorded version from the "UpgradePrefs"
 * preferences, schedules file cleanups on the background executor, queues entitlement work for
 * older versions and then records the current version. upgradeDatabase applies each schema step
 * whose threshold exceeds the old database version, in ascending order. Both methods look for a
 * "cleanDataOnFirstUpgrade" entry in the "library" assets folder to decide whether to wipe
 * existing content. The keys oldViewerVersion, cleanUpLegacyFoliosDone and cleanUpAbrilFoliosDone
 * in "UpgradePrefs" carry state between launches.
 */
package com.syvivik.GTG.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.utils.FileUtils;
import com.syvivik.GTG.utils.SharedPreferencesFactory;
import com.syvivik.GTG.utils.Version;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpgradeHelper {
	/**
	 * Filled by injection after construction; every method here dereferences these fields, so none
	 * may be called before injection.
	 */
	@Inject
	SharedPreferencesFactory _sharedPreferencesFactory;
	@Inject
	EntitlementService _entitlementService;
	@Inject
	FileUtils _fileUtils;

	@Inject
	BackgroundExecutor _backgroundExecutor;

	/**
	 * Deletes only the three named folders under the external files directory, then sets the done
	 * flag. If a deletion throws first, the flag stays unset and the next
	 * cleanUpLegacyViewerFoliosIfNeeded call schedules the job again.
	 */
	protected Runnable _cleanUpLegacyFolios = new Runnable() {
		public void run() {
			SharedPreferences upgradeSharedPreferences =
					_sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
			File externalFilesDir = MainApplication.getAppContext().getExternalFilesDir(null);

			String[] directories = {".library", ".previews", ".temp"};
			for (int i = 0; i < directories.length; i++) {
				String directory = directories[i];
				File dir = _fileUtils.createFile(externalFilesDir, directory);
				// Missing folders, and files that merely share a folder's name, are skipped.
				if (dir.exists() && dir.isDirectory()) {
					_fileUtils.recursiveDelete(dir, null);
				}
			}

			Editor e = upgradeSharedPreferences.edit();
			e.putBoolean("cleanUpLegacyFoliosDone", true);
			e.apply();
		}
	};

	/**
	 * Unlike the legacy cleanup, this passes the whole external files directory and the whole
	 * cache directory to recursiveDelete. The done flag is written only after both calls return.
	 */
	protected Runnable _cleanUpAbrilFolios = new Runnable() {
		public void run() {
			SharedPreferences upgradeSharedPreferences =
					_sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
			File externalFilesDir = MainApplication.getAppContext().getExternalFilesDir(null);
			File cacheDir = MainApplication.getAppContext().getCacheDir();


			_fileUtils.recursiveDelete(externalFilesDir, null);
			_fileUtils.recursiveDelete(cacheDir, null);

			Editor e = upgradeSharedPreferences.edit();
			e.putBoolean("cleanUpAbrilFoliosDone", true);
			e.apply();
		}
	};

	/**
	 * Performs the operations necessary for upgrading from the previously stored viewer version
	 * to the current viewer version.
	 */
	public void upgradeViewer() {
		Version viewerVersion = MainApplication.VIEWER_VERSION;
		// A missing stored version comes back as 0.0.0, which the branch below uses to tell a
		// fresh install from an upgrade.
		Version oldViewerVersion = getOldVersion();

		// Clean up legacy viewer folios if not done yet
		cleanUpLegacyViewerFoliosIfNeeded();

		// A failure to list the assets counts the same as the marker being absent, so no Abril
		// cleanup is scheduled.
		boolean shouldCleanUpAbrilFolios = false;
		// Here we check if a "cleanDataOnFirstUpgrade" file exists in the library assets folder and if we should clean up any old Abril folios
		try {
			List<String> libraryAssets = Arrays.asList(MainApplication.getAppContext().getAssets().list("library"));
			if (libraryAssets.contains("cleanDataOnFirstUpgrade")) {
				shouldCleanUpAbrilFolios = true;
			}
		} catch (IOException e) {
			//treat as if the file is not there
		}
		// Both cleanups are considered on every call, whether or not the version changed; their
		// done flags in "UpgradePrefs" keep each one from being scheduled after it has completed.
		if (shouldCleanUpAbrilFolios) {
			cleanUpAbrilFoliosIfNeeded();
		}

		// When the stored version equals the current one, nothing below runs and no preferences
		// are written.
		if(!oldViewerVersion.equals(viewerVersion)) {

			// Version 0.0.0 with a stored entitlement ticket is treated as an upgrade from an
			// install that never recorded its version, so it reaches the else branch, where both
			// threshold checks apply.
			if(oldViewerVersion.equals(new Version(0, 0, 0)) && !this.oldPreferencesFound()) {
				//this was a fresh install so just set the current version and skip the rest
				this.setCurrentVersion();
			} else {
				/*
				 * We use the old version to decide which upgrade steps to take.
				 */
				if(oldViewerVersion.compareTo(new Version(31, 3)) < 0) {
					//upgrading from a version older than 31.3
					_entitlementService.queueReregisterDevice();
				}
				// The two checks are separate ifs, so an old version below both thresholds queues
				// both the device re-registration and the authentication.
				if(oldViewerVersion.compareTo(new Version(31, 4)) < 0) {
					//upgrading from a version older than 31.4
					_entitlementService.queueAuthenticate();
				}

				// The new version is recorded only after the work has been queued; apply writes it
				// asynchronously.
				this.setCurrentVersion();
			}
		}
	}

	/**
	 * Upgrades the database schema from oldDbVersion.
	 */
	public void upgradeDatabase(SQLiteDatabase db, int oldDbVersion, int newDbVersion) {

		// Steps are cumulative: for example, an oldDbVersion of 3 runs the blocks for versions
		// below 4, 5 and 6, and the version 7 drop runs only if the asset marker is present. Each
		// table change is guarded by tableExists, so absent tables are skipped.
		if(oldDbVersion < 2) {
			if(this.tableExists(db, "article")) {
				// Rebuilds the table by creating a copy with localStorageId as primary key,
				// copying the rows, dropping the original and renaming the copy. SELECT * relies
				// on the old table having the same columns in the same order, and duplicate or
				// conflicting localStorageId values make the insert fail.
				db.execSQL("CREATE TABLE `article_temp` (`articleScrollPosition` BLOB , `orientations` VARCHAR , `title` VARCHAR , `description` TEXT , `author` VARCHAR , `kicker` VARCHAR , `hasPhoto` SMALLINT , `hasVideo` SMALLINT , `hasAudio` SMALLINT , `hasSlideshow` SMALLINT , `isAdvertisement` SMALLINT , `hideFromToc` SMALLINT , `portraitPages` INTEGER , `landscapePages` INTEGER , `portraitSmoothScrolling` SMALLINT , `landscapeSmoothScrolling` SMALLINT , `targetDimensions` BLOB , `formatVersion` BLOB , `targetViewerVersion` BLOB , `portraitThumbnail` VARCHAR , `landscapeThumbnail` VARCHAR , `tocThumbnail` VARCHAR , `lastUpdated` VARCHAR , `alwaysDisplayOverlays` SMALLINT , `enableZooming` SMALLINT , `collectionData` TEXT , `index` INTEGER , `id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
				db.execSQL("INSERT INTO `article_temp` SELECT * FROM `article`;");
				db.execSQL("DROP TABLE `article`;");
				db.execSQL("ALTER TABLE `article_temp` RENAME TO `article`;");
			}
			if(this.tableExists(db, "otherfoliopart")) {
				db.execSQL("CREATE TABLE `otherfoliopart_temp` (`id` VARCHAR , `folioId` VARCHAR , `section` VARCHAR , `downloadSize` BIGINT , `uncompressedSize` BIGINT , `md5` VARCHAR , `downloadPriority` VARCHAR , `currentServerVersion` INTEGER , `installedVersion` INTEGER , `isInstalled` SMALLINT , `currentStateChangingOperation` VARCHAR , `tempFile` BLOB , `localStorageId` VARCHAR , `localRoot` BLOB , PRIMARY KEY (`localStorageId`) );");
				db.execSQL("INSERT INTO `otherfoliopart_temp` SELECT * FROM `otherfoliopart`;");
				db.execSQL("DROP TABLE `otherfoliopart`;");
				db.execSQL("ALTER TABLE `otherfoliopart_temp` RENAME TO `otherfoliopart`;");
			}

			// partdownload is dropped whether or not it exists.
			db.execSQL("DROP TABLE IF EXISTS `partdownload`;");
		}

		if (oldDbVersion < 3) {
			if(this.tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD COLUMN `isInstantViewable` SMALLINT;");
				db.execSQL("ALTER TABLE `folio` ADD COLUMN `storeDescription` TEXT;");
			}
		}

		if (oldDbVersion < 4) {
			if(this.tableExists(db, "article")) {
				db.execSQL("ALTER TABLE `article` ADD COLUMN `isTrustedContent` SMALLINT;");
			}
			if(this.tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `downloadEntitlementType` VARCHAR;");
				// Rows with isFree 1 become 'free', rows with isFree 0 copy entitlementType, and
				// any other isFree value yields NULL. Rows with installedVersion of -1 or below
				// keep NULL.
				db.execSQL("UPDATE `folio` SET `downloadEntitlementType` = CASE `isFree` WHEN 1 THEN 'free' WHEN 0 THEN `entitlementType` END WHERE `installedVersion` > -1;");
			}
		}

		if (oldDbVersion < 5) {
			if(this.tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `priceAmountMicros` VARCHAR;");
				db.execSQL("ALTER TABLE `folio` ADD `priceCurrencyCode` VARCHAR;");
			}
		}

		if (oldDbVersion < 6) {
			if(this.tableExists(db, "folio")) {
				db.execSQL("ALTER TABLE `folio` ADD `shouldPersist` SMALLINT;");
				// Every existing row is marked persistent. Only folio rows then get a volumeId
				// ('internal' when installed), and uninstalled folios lose their localRoot.
				db.execSQL("UPDATE `folio` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `folio` ADD `volumeId` VARCHAR;");
				db.execSQL("UPDATE `folio` SET `localRoot` = NULL WHERE `installedVersion` == -1;");
				db.execSQL("UPDATE `folio` SET `volumeId` = 'internal' WHERE `installedVersion` > -1;");
			}
			if(this.tableExists(db, "article")) {
				db.execSQL("ALTER TABLE `article` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `article` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `article` ADD `volumeId` VARCHAR;");
			}
			if(this.tableExists(db, "section")) {
				db.execSQL("ALTER TABLE `section` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `section` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `section` ADD `volumeId` VARCHAR;");
			}
			if(this.tableExists(db, "otherfoliopart")) {
				db.execSQL("ALTER TABLE `otherfoliopart` ADD `shouldPersist` SMALLINT;");
				db.execSQL("UPDATE `otherfoliopart` SET `shouldPersist` = 1;");
				db.execSQL("ALTER TABLE `otherfoliopart` ADD `volumeId` VARCHAR;");
			}
		}

		// The same asset check as in upgradeViewer is repeated here so that the table drop follows
		// the same marker.
		boolean shouldCleanUpAbrilFolios = false;
		// Here we check if a "cleanDataOnFirstUpgrade" file exists in the library assets folder and if we should drop any old Abril folio tables
		try {
			List<String> libraryAssets = Arrays.asList(MainApplication.getAppContext().getAssets().list("library"));
			if (libraryAssets.contains("cleanDataOnFirstUpgrade")) {
				shouldCleanUpAbrilFolios = true;
			}
		} catch (IOException e) {
			//treat as if the file is not there
		}
		// Drops every content table when upgrading from below version 7 with the marker present;
		// this method does not recreate any of them.
		if ((oldDbVersion < 7) && shouldCleanUpAbrilFolios) {
			db.execSQL("DROP TABLE IF EXISTS `folio`;");
			db.execSQL("DROP TABLE IF EXISTS `article`;");
			db.execSQL("DROP TABLE IF EXISTS `otherfoliopart`;");
			db.execSQL("DROP TABLE IF EXISTS `section`;");
			db.execSQL("DROP TABLE IF EXISTS `foliodownload`;");
			db.execSQL("DROP TABLE IF EXISTS `sectiondownload`;");
			db.execSQL("DROP TABLE IF EXISTS `folioupdate`;");
			db.execSQL("DROP TABLE IF EXISTS `folioarchive`;");
			db.execSQL("DROP TABLE IF EXISTS `sectionupdate`;");
			db.execSQL("DROP TABLE IF EXISTS `subscription`;");
			db.execSQL("DROP TABLE IF EXISTS `foliopreviewrecord`;");
		}
	}

	/**
	 * Any stored entitlementTicket, even an empty string, counts as evidence of an earlier
	 * install.
	 */
	private boolean oldPreferencesFound() {
		SharedPreferences entitlementSharedPreferences =
				_sharedPreferencesFactory.getSharedPreferences("EntitlementPrefs", Context.MODE_PRIVATE);

		String deviceTicketString = entitlementSharedPreferences.getString("entitlementTicket", null);
		return(deviceTicketString != null);
	}

	private Version getOldVersion() {
		SharedPreferences upgradeSharedPreferences =
				_sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);

		return(Version.fromString(upgradeSharedPreferences.getString("oldViewerVersion", "0.0.0")));
	}

	private void setCurrentVersion() {
		SharedPreferences upgradeSharedPreferences =
				_sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
		Editor e = upgradeSharedPreferences.edit();
		// The value is later read back through Version.fromString, so toString and fromString must
		// round-trip.
		e.putString("oldViewerVersion", MainApplication.VIEWER_VERSION.toString());
		e.apply();
	}

	private boolean tableExists(SQLiteDatabase db, String tableName) {
		// Matches any schema object with that name, not only tables; the name is passed as a bound
		// argument. The cursor is closed on both paths, and a null cursor counts as not found.
		Cursor c = db.rawQuery("SELECT `name` FROM `sqlite_master` WHERE `name` = ?;", new String[]{tableName});
		if(c != null) {
			if(c.getCount() > 0) {
				c.close();
				return(true);
			} else {
				c.close();
				return(false);
			}
		}

		return(false);
	}

	protected void cleanUpLegacyViewerFoliosIfNeeded() {
		SharedPreferences upgradeSharedPreferences =
				_sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
		boolean cleanUpLegacyFoliosDone = upgradeSharedPreferences.getBoolean(
				"cleanUpLegacyFoliosDone", false);
		// The flag is set only when the background job finishes, so the job is rescheduled on
		// later calls until it completes once.
		if (!cleanUpLegacyFoliosDone) {
			_backgroundExecutor.execute(_cleanUpLegacyFolios);
		}
	}

	protected void cleanUpAbrilFoliosIfNeeded() {
		SharedPreferences upgradeSharedPreferences =
				_sharedPreferencesFactory.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE);
		boolean cleanUpAbrilFoliosDone = upgradeSharedPreferences.getBoolean(
				"cleanUpAbrilFoliosDone", false);
		// Same guard as the legacy cleanup, using its own flag, so each cleanup completes
		// independently.
		if (!cleanUpAbrilFoliosDone) {
			_backgroundExecutor.execute(_cleanUpAbrilFolios);
		}
	}
}
