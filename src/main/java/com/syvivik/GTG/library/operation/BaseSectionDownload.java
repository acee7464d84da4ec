/*
 * Holds only a statically injected PersistenceManager and has no other members.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.persistence.PersistenceManager;

import javax.inject.Inject;

public class BaseSectionDownload {
    @Inject static PersistenceManager _persistenceManager;
}
