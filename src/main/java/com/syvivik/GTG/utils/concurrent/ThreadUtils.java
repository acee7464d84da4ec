/*
 * Groups thread helpers: a factory for numbered worker threads, plus checks and hand-offs for
 * Android's main looper thread.
 */
package com.syvivik.GTG.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ThreadUtils {

    @Inject
    public ThreadUtils() {
    }

    /**
     * Threads named "label-1", "label-2", and so on.
     */
    public static ThreadFactory getNamedThreadFactory(final String label) {
        // Each factory has its own counter, so every factory starts at 1. incrementAndGet keeps
        // names unique even when threads are created concurrently.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, label + "-" + count.incrementAndGet());
            }
        };
    }

    public boolean isMainThread() {
        // On a thread without a looper, myLooper is null, so this returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void runOnUiThread(Runnable runnable) {
        // post always queues the runnable, even on the main thread, so it runs on a later loop
        // pass rather than inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
