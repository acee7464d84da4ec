/*
 * Lets callers reach the Overlay model behind a content view, alongside its lifecycle delegate.
 */
package com.syvivik.GTG.content.overlays;

import com.syvivik.GTG.content.IContent;
import com.syvivik.GTG.foliomodel.Overlay;

/**
 * Content that shows an overlay of a page.
 */
public interface IOverlayView extends IContent
{
    Overlay getData();
}
