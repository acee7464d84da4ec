/*
 * Holds an asset's pixel size and location as mutable public fields, both null until set.
 */
package com.syvivik.GTG.foliomodel;

import android.net.Uri;

/**
 * A file of an article: its size and where it lies.
 */
public abstract class Asset {
    public Dimension size;
    public Uri uri;
}
