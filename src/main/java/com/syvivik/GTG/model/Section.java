/*
 * Gives every instance one statically injected PersistenceManager, shared through the class.
 */
package com.syvivik.GTG.model;

import com.syvivik.GTG.persistence.PersistenceManager;

import javax.inject.Inject;

public class Section {
    @Inject static PersistenceManager _persistenceManager;
}
