/*
 * Reacts to a load that ran out of memory by logging the overlay id and lifecycle state, then
 * draining the injected bitmap pool. The overlay may be null; the log then shows null for its id.
 */
package com.syvivik.GTG.content;

import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.Overlay;
import com.syvivik.GTG.image.BitmapPool;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MemoryManager
{
    /**
     * Set by field injection after the constructor runs, so it is still null inside the
     * constructor.
     */
    @Inject BitmapPool _bitmapPool;

    @Inject
    public MemoryManager()
    {
    }

    /**
     * Called when loading content ran out of memory: frees the bitmaps nobody holds.
     */
    public void onOutOfMemory(Overlay overlay, IContentLifecycle.LifecycleState state)
    {
        DpsLog.w(DpsLogCategory.BITMAP_POOLING, "Out of memory loading overlay %s (%s); draining the bitmap pool",
                overlay == null ? null : overlay.id, state);
        _bitmapPool.drain();
    }
}
