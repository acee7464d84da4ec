/*
 * Adapts an injected ScheduledExecutorService to the plain Executor interface as one shared
 * singleton. Callers hand it Runnables that run with no delay.
 */
package com.syvivik.GTG.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs work on the module's scheduled executor.
 */
@Singleton
public class BackgroundExecutor implements Executor {
    private final ScheduledExecutorService _executor;

    @Inject
    public BackgroundExecutor(ScheduledExecutorService executor) {
        _executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        // This delegates straight through, so any rejection from the underlying service reaches
        // the caller.
        _executor.execute(runnable);
    }
}
