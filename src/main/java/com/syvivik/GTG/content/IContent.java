/*
 * Exposes one member: the lifecycle delegate through which callers set, read and watch the
 * content's state.
 */
package com.syvivik.GTG.content;

import com.syvivik.GTG.content.delegates.IContentLifecycle;

/**
 * A piece of page content whose loading and readiness are kept by its lifecycle delegate.
 */
public interface IContent
{
    IContentLifecycle getLifecycleDelegate();
}
