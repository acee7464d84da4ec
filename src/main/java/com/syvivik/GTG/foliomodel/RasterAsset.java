/*
 * Declares the Asset subtype used for image pages and for browse thumbnails.
 */
package com.syvivik.GTG.foliomodel;

public class RasterAsset extends Asset {
}
