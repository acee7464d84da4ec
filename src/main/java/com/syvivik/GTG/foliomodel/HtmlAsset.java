/*
 * Marks an asset as HTML without adding anything to Asset's size and uri.
 */
package com.syvivik.GTG.foliomodel;

public class HtmlAsset extends Asset {
}
