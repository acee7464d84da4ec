/*
 * Declares a class whose only member is an injectable no-argument constructor.
 */
package com.syvivik.GTG.folioview.model;

import javax.inject.Inject;

public class FolioViewModel {

    @Inject
    public FolioViewModel() {
    }
}
