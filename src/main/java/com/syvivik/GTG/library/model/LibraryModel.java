/*
 * Keeps the library's folios in a concurrent map keyed by id, seeds it from the
 * PersistenceManager, and reports each add or remove through dispatchChange.
 */
package com.syvivik.GTG.library.model;

import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.ModelObject;
import com.syvivik.GTG.persistence.PersistenceManager;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folios of the library, by id. Loads the persisted folios when created.
 */
@Singleton
public class LibraryModel extends ModelObject<LibraryModel> {
    private final PersistenceManager _persistenceManager;
    private final Map<String, Folio> _folios = new ConcurrentHashMap<String, Folio>();

    @Inject
    public LibraryModel(PersistenceManager persistenceManager) {
        _persistenceManager = persistenceManager;
        for (Folio folio : persistenceManager.loadFolios()) {
            _folios.put(folio.getId(), folio);
        }
    }

    public Map<String, Folio> getFolios() {
        // Returns a read-only view of the live map, so it shows later changes.
        return Collections.unmodifiableMap(_folios);
    }

    public void addFolios(Object key, Collection<Folio> folios) {
        for (Folio folio : folios) {
            // A folio whose id is already present replaces the old entry.
            _folios.put(folio.getId(), folio);
        }
        // The added folios go as the third argument with null as the second; removeFolios passes
        // them the other way round.
        dispatchChange("folios", null, folios);
    }

    public void removeFolios(Object key, Collection<Folio> folios) {
        for (Folio folio : folios) {
            _folios.remove(folio.getId());
        }
        dispatchChange("folios", folios, null);
    }

    /**
     * Saves every folio of the library.
     */
    public void persist() {
        // Saves all folios at once, not just the ones that changed.
        _persistenceManager.persistFolios(_folios.values());
    }
}
