/*
 * Creates folios for catalogue ids that the library does not hold yet.
 */
package com.syvivik.GTG.model;

import com.syvivik.GTG.model.vo.FolioDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioFactory {

    @Inject
    public FolioFactory() {
    }

    /**
     * A new folio with the descriptor's id and values.
     */
    public Folio createFolio(Object key, FolioDescriptor descriptor) {
        Folio folio = new Folio();
        // The id goes first, because updateWith never sets it.
        folio.setId(descriptor.id);
        folio.updateWith(key, descriptor);
        return folio;
    }
}
