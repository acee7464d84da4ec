/*
 * Feeds two hand-driven items to ContentReadyHandler and records its show and hide callbacks. Show
 * fires only once every item has reached the target state, and hide fires when any item drops
 * below it. Disabling the handler mutes events. Changes on other threads reach the listener only
 * after the main looper runs.
 */
package com.syvivik.GTG.content;

import static org.junit.Assert.assertEquals;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.content.delegates.ContentLifecycleDelegate;
import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.content.delegates.IContentLifecycle.ReadyState;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContentReadyHandlerTest {

    /**
     * A minimal IContent whose lifecycle delegate the test sets directly.
     */
    static class Item implements IContent {
        final ContentLifecycleDelegate delegate = new ContentLifecycleDelegate(this, new SignalFactory());

        @Override
        public IContentLifecycle getLifecycleDelegate() {
            return delegate;
        }
    }

    @Test
    public void showsWhenAllAreReadyAndHidesWhenOneDropsBack() throws Exception {
        final Item a = new Item();
        final Item b = new Item();
        final List<String> events = new ArrayList<String>();
        ContentReadyHandler handler = new ContentReadyHandler("k", Arrays.<IContent>asList(a, b), new ContentReadyHandler.ContentReadyListener() {
            public void onShowContent(Object key) {
                events.add("show " + key);
            }

            public void onHideContent(Object key) {
                events.add("hide " + key);
            }
        }, ReadyState.READY, MainApplication.getApplication().getApplicationGraph().get(ThreadUtils.class));

        a.delegate.setReadyState(ReadyState.READY);
        // One ready item out of two is not enough to show.
        assertEquals(0, events.size());
        b.delegate.setReadyState(ReadyState.READY);
        a.delegate.setReadyState(ReadyState.PREVIEW_READY);
        // Both ready gives a show. One dropping to PREVIEW_READY, below the READY target, gives a
        // hide.
        assertEquals(Arrays.asList("show k", "hide k"), events);

        handler.setEnabled(false);
        a.delegate.setReadyState(ReadyState.READY);
        // While disabled, no events are recorded.
        assertEquals(2, events.size());
        handler.setEnabled(true);
        // Re-enabling with both items ready shows at once.
        assertEquals("show k", events.get(2));

        Thread other = new Thread(new Runnable() {
            public void run() {
                b.delegate.setReadyState(ReadyState.NOT_READY);
            }
        });
        other.start();
        other.join();
        // The change from another thread is not delivered inline.
        assertEquals(3, events.size());
        ShadowLooper.idleMainLooper();
        // Idling the main looper delivers the posted hide.
        assertEquals("hide k", events.get(3));
    }
}
