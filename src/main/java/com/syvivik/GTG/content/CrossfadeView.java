/*
 * Layers up to three asset views in a frame and derives its own readiness from theirs. Lifecycle
 * states set on this view are pushed to every layer. Each layer's readiness change calls one
 * handler, which runs the crossfade for the content layer, toggles the viewport's visibility and
 * recomputes this view's state. The content starts transparent and the viewport hidden, and only
 * the content's readiness starts or undoes the fade. Background and viewport may be null, but the
 * content view is used without a check and must be given.
 */
package com.syvivik.GTG.content;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.content.delegates.ContentLifecycleDelegate;
import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.content.overlays.AnimatorSetFactory;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.signal.SignalFactory;

import javax.inject.Inject;

/**
 * Stacks a background (thumbnail), the content and an optional viewport layer. The background
 * shows first; once the content is ready it fades in over it. Loading and unloading go to every
 * layer. It is preview-ready with its background and ready with its content.
 */
public class CrossfadeView extends FrameLayout implements IContent
{
    /** Fade length in milliseconds when the one given is negative. */
    public static final long DEFAULT_DURATION = 300;

    @Inject AnimatorSetFactory _animatorSetFactory;

    private final AssetView _backgroundView;
    private final AssetView _contentView;
    private final AssetView _viewportView;
    private final long _duration;
    private final ContentLifecycleDelegate _lifecycleDelegate;
    /**
     * The running fade, if any; it is kept so the next readiness change can cancel it.
     */
    private AnimatorSet _crossfade;

    public CrossfadeView(Context context, LoadPriority.ContentType contentType, AssetView backgroundView, AssetView contentView,
                         AssetView viewportView, SignalFactory signalFactory, int duration)
    {
        super(context);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _backgroundView = backgroundView;
        _contentView = contentView;
        _viewportView = viewportView;
        // For example, -1 gives 300 ms, 0 makes the fade instant, and 500 stays 500.
        _duration = duration < 0 ? DEFAULT_DURATION : duration;
        _lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);

        // One handler serves all layers; onLayerReadyChanged tells them apart by identity.
        Signal.Handler<IContent> layerReadyHandler = new Signal.Handler<IContent>()
        {
            @Override
            public void onDispatch(IContent layer)
            {
                onLayerReadyChanged(layer);
            }
        };
        // The order of addView sets the drawing order: background lowest, then content, then
        // viewport on top.
        for (AssetView layer : new AssetView[] { backgroundView, contentView, viewportView })
        {
            if (layer != null)
            {
                addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                layer.getLifecycleDelegate().addReadyToDisplayHandler(layerReadyHandler);
            }
        }
        // The content starts invisible so the background shows through until the fade.
        contentView.setAlpha(0f);
        if (viewportView != null)
            viewportView.setVisibility(View.INVISIBLE);

        // Forwards every state, loaded or not, to each present layer, which then loads or unloads
        // its own bitmap.
        _lifecycleDelegate.getLifecycleChangedSignal().add(new Signal.Handler<IContentLifecycle.LifecycleState>()
        {
            @Override
            public void onDispatch(IContentLifecycle.LifecycleState state)
            {
                for (AssetView layer : new AssetView[] { _backgroundView, _contentView, _viewportView })
                {
                    if (layer != null)
                        layer.getLifecycleDelegate().setLifecycleState(state);
                }
            }
        });
    }

    @Override
    public IContentLifecycle getLifecycleDelegate()
    {
        return _lifecycleDelegate;
    }

    private void onLayerReadyChanged(IContent layer)
    {
        boolean ready = layer.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY;
        if (layer == _contentView)
        {
            // Any fade in progress is cancelled so two animations never drive the same alpha
            // values at once.
            if (_crossfade != null)
                _crossfade.cancel();
            _crossfade = null;
            if (ready)
            {
                _crossfade = _animatorSetFactory.createAnimatorSet();
                // A single target value animates from the current alpha, so a fade that was cut
                // short continues from where it stopped.
                AnimatorSet.Builder fade = _crossfade.play(ObjectAnimator.ofFloat(_contentView, View.ALPHA, 1f));
                if (_backgroundView != null)
                    fade.with(ObjectAnimator.ofFloat(_backgroundView, View.ALPHA, 0f));
                _crossfade.setDuration(_duration);
                _crossfade.start();
            }
            else
            {
                // Losing readiness snaps back at once, content hidden and background opaque, with
                // no animation.
                _contentView.setAlpha(0f);
                if (_backgroundView != null)
                    _backgroundView.setAlpha(1f);
            }
        }
        else if (layer == _viewportView)
        {
            _viewportView.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
        }

        // Content ready gives READY; otherwise a ready background gives PREVIEW_READY; otherwise
        // NOT_READY. For example, a ready background with unready content gives PREVIEW_READY.
        // This runs after every layer change, including the viewport's, which never affects the
        // result.
        if (_contentView.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY)
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.READY);
        else if (_backgroundView != null && _backgroundView.getLifecycleDelegate().getReadyState() == IContentLifecycle.ReadyState.READY)
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.PREVIEW_READY);
        else
            _lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
    }
}
