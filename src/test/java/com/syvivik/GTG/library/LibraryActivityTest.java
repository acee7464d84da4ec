/*
 * Drives the library screen under Robolectric: a StandInServer serves the catalogue under
 * stubs/data and the activity loads it into its list. The test checks the text of the first rows,
 * types into the filter field and waits for the list to shrink. Row counts are polled because
 * loading and filtering finish asynchronously.
 */
package com.syvivik.GTG.library;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.syvivik.GTG.LibraryActivity;
import com.syvivik.GTG.R;
import com.syvivik.GTG.standin.StandInServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

    /**
     * Polls up to 500 times, about ten seconds in all. Each pass idles the main looper so posted
     * UI work runs, then sleeps 20 ms. If the count never matches, the final assert reports the
     * count it saw.
     */
    private static void waitForRows(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 500 && list.getAdapter().getCount() != count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUpdatedCatalogueAndFiltersIt() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/data"), 8765).start();
        try {
            LibraryActivity activity = Robolectric.setupActivity(LibraryActivity.class);
            ListView list = (ListView) activity.findViewById(R.id.folio_list);
            waitForRows(list, 4);
            // getView with a null convertView inflates a fresh row instead of reusing one. The
            // undated preview sorts first under the view model's ordering.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Harbour Notes June 2014 (preview)", text(row, R.id.title));
            assertEquals("Free", text(row, R.id.state));
            assertEquals("$2.99", text(list.getAdapter().getView(1, null, list), R.id.state));

            ((EditText) activity.findViewById(R.id.filter)).setText("april");
            waitForRows(list, 1);
        } finally {
            server.stop();
        }
    }
}
