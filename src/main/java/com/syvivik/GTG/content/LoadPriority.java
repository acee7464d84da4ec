/*
 * Only namespaces the ContentType enum; the private constructor forbids instances.
 */
package com.syvivik.GTG.content;

public final class LoadPriority
{
    /** The layer of a tile a piece of content fills. */
    public enum ContentType
    {
        TILE_BACKGROUND, TILE_FOREGROUND, TILE_VIEWPORT
    }

    private LoadPriority()
    {
    }
}
