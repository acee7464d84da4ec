/*
 * Defines the SQLite database that ORMLite opens for the app. A fresh install creates the Folio
 * table, and a version bump runs the upgrade helper and then creates any table that is missing.
 */
package com.syvivik.GTG.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.model.Folio;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * The application's database. OpenHelperManager creates it; the graph then fills its fields.
 */
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "library.db";
    /**
     * Raising this makes Android call onUpgrade with the stored and new versions when the database
     * is next opened.
     */
    public static final int DATABASE_VERSION = 7;

    /**
     * Read only in onUpgrade, so it must be injected before the database is first opened.
     */
    @Inject UpgradeHelper _upgradeHelper;

    public ApplicationOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        _upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
        // The cleanup branch of the upgrade drops the tables; they are made again empty.
        createTables(connectionSource);
    }

    /**
     * createTableIfNotExists leaves tables that survived alone; a failure is only logged, and the
     * open goes on.
     */
    private void createTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, Folio.class);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "could not create the tables");
        }
    }
}
