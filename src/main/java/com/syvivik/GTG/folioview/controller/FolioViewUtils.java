/*
 * Holds a statically injected DeviceUtils and an injectable no-argument constructor, and nothing
 * else.
 */
package com.syvivik.GTG.folioview.controller;

import com.syvivik.GTG.utils.DeviceUtils;

import javax.inject.Inject;

public class FolioViewUtils {
    @Inject static DeviceUtils _deviceUtils;

    @Inject
    public FolioViewUtils() {
    }
}
