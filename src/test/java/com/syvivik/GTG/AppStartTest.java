/*
 * Runs the whole app under Robolectric through one library-to-folio journey. It waits on
 * background work by alternating real sleeps with draining the main looper. screen captures each
 * screen's text and picture, and collectText supplies the text in view-tree order, which the final
 * startsWith check relies on. finishPages stands in for the WebView reporting finished pages.
 */
package com.syvivik.GTG;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivik.GTG.folioview.FolioActivity;
import com.syvivik.GTG.library.model.LibraryViewModel;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its manifest declares it, against the stand-in server serving stubs/data, and
 * shows the library screen: prints its visible text and writes target/library-screen.png. Then taps
 * the first free folio, taps it again once installed, and shows the folio screen the same way
 * (target/folio-screen.png); the WebView's part, reporting its page finished, is done here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void libraryScreenShowsTheCatalogueAndOpensAFolio() throws Exception {
        // The server is started before the activity so the first catalogue request finds it. It is
        // stopped in the finally block so the fixed port is freed even when an assertion fails.
        StandInServer server = new StandInServer(new File("stubs/data"), 8765).start();
        try {
            // setup drives create, start and resume, so the activity is fully shown before the
            // test polls.
            LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            LibraryViewModel viewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
            // The test polls for at most 200 × 50 ms, about 10 s. Sleeping lets background threads
            // work, and idling runs whatever they posted to the main thread. The loop exits as
            // soon as the list is non-empty.
            for (int i = 0; i < 200 && (viewModel.getDisplayableFolios() == null || viewModel.getDisplayableFolios().isEmpty()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // This allows a further pause for work queued after the list arrives, before the
            // screen is captured.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            String text = screen(activity, "library");
            List<Folio> folios = viewModel.getDisplayableFolios();
            // The screen text is the failure message, so a failure shows what was visible. The
            // isEmpty check short-circuits before get(0) on an empty list.
            assertTrue(text, !folios.isEmpty() && text.contains(folios.get(0).getMagazineTitle()));

            // Robolectric's native graphics look up their JNI classes at the first file decode, through
            // the thread that loaded them; made here, on that thread, it can't race the page decodes.
            android.graphics.BitmapFactory.decodeFile("stubs/data/covers/placeholder.png");
            // The loop has no bound: with no free folio, get throws IndexOutOfBoundsException.
            int position = 0;
            while (!folios.get(position).isFree()) {
                position++;
            }
            ListView list = (ListView) activity.findViewById(R.id.folio_list);
            // The first click starts the install. A second click, once the folio is installed, is
            // what opens it.
            list.performItemClick(list.getChildAt(position), position, position);
            // Waits up to 500 × 20 ms, about 10 s, for the install to finish.
            for (int i = 0; i < 500 && !folios.get(position).isInstalled(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            list.performItemClick(list.getChildAt(position), position, position);
            // Robolectric records rather than launches started activities, so the test builds the
            // folio screen from the recorded intent.
            FolioActivity folioActivity = Robolectric.buildActivity(FolioActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // Each pass re-captures the screen, rewriting its PNG and text, then reports finished
            // pages. The assertion therefore reads the last capture.
            for (int i = 0; i < 500 && !(text = screen(folioActivity, "folio")).contains("could not be read")
                    || text.contains("Loading"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                finishPages(folioActivity.getWindow().getDecorView());
            }
            // Expects the title line first, followed by the error line for the 02_missing article.
            assertTrue(text, text.startsWith("Welcome aboard\nThe article 02_missing could not be read.\n"));

            // Going back must finish the folio activity.
            folioActivity.onBackPressed();
            assertTrue(folioActivity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Lays the activity's screen out at 720x1280, writes target/NAME-screen.png, returns its text. */
    private static String screen(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs fix the layout at 720×1280 regardless of the emulated display, so captures
        // are comparable between runs.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        StringBuilder text = new StringBuilder();
        // Text is gathered after layout, so visibility reflects the laid-out screen.
        collectText(screen, text);
        System.out.println(name + " screen:\n" + text);

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/" + name + "-screen.png");
        // mkdirs creates the target directory when it is missing and does nothing when it exists.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality hint of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return text.toString();
    }

    /** Tells each page's WebView that its page has loaded, as the WebView would. */
    private static void finishPages(View view) {
        // Only WebViews that have been asked to load something are told they finished. The call
        // repeats on every poll, so onPageFinished may reach a page more than once. A WebView's
        // own children are not visited.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view, shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectText(View view, StringBuilder text) {
        // INVISIBLE and GONE views cut off their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass with text, such as a Button, adds one line. Empty ones add
        // nothing. Depth-first order keeps lines in view-tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
