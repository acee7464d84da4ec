/*
 * Has no state; the graph builds it through its empty constructor.
 */
package com.syvivik.GTG.utils;

import javax.inject.Inject;

public class RenditionUtils {

    @Inject
    public RenditionUtils() {
    }
}
