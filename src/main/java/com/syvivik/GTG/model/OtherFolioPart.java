/*
 * Gives every instance one statically injected PersistenceManager, set by the injection graph.
 */
package com.syvivik.GTG.model;

import com.syvivik.GTG.persistence.PersistenceManager;

import javax.inject.Inject;

public class OtherFolioPart {
    @Inject static PersistenceManager _persistenceManager;
}
