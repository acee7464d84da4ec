/*
 * Reads, writes and deletes Folio rows through the open helper's DAO, keyed by a String id. Every
 * SQL error is caught and logged, so callers never see an exception, and a failed load gives an
 * empty list.
 */
package com.syvivik.GTG.persistence;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.model.Folio;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The model's access to the database, through ORMLite DAOs on the application's open helper.
 */
@Singleton
public class PersistenceManager {
    private final ApplicationOpenHelper _helper;

    @Inject
    public PersistenceManager(ApplicationOpenHelper helper) {
        _helper = helper;
    }

    public List<Folio> loadFolios() {
        try {
            return getFolioDao().queryForAll();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "could not load the folios");
            return new ArrayList<Folio>();
        }
    }

    /**
     * Writes the folios in one transaction.
     */
    public void persistFolios(final Collection<Folio> folios) {
        try {
            final Dao<Folio, String> dao = getFolioDao();
            // callBatchTasks runs the whole loop as one batch; createOrUpdate inserts a folio
            // whose id is absent and updates it otherwise.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Folio folio : folios) {
                        dao.createOrUpdate(folio);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "could not persist the folios");
        }
    }

    public void delete(Folio folio) {
        try {
            getFolioDao().delete(folio);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "could not delete folio %s", folio.getId());
        }
    }

    /**
     * Asks the helper for the Folio DAO on each call instead of holding one.
     */
    private Dao<Folio, String> getFolioDao() throws SQLException {
        return _helper.getDao(Folio.class);
    }
}
