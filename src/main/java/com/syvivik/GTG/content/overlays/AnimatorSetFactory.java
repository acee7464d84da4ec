/*
 * Returns a new, empty AnimatorSet on every call, so no two callers share one.
 */
package com.syvivik.GTG.content.overlays;

import android.animation.AnimatorSet;

/**
 * Makes the animator sets of content views; the module provides the one instance.
 */
public class AnimatorSetFactory
{
    public AnimatorSet createAnimatorSet()
    {
        return new AnimatorSet();
    }
}
