/*
 * Builds the folio screen in code: a ScrollView around one vertical column, with one slot per
 * article folder. onCreate injects dependencies, looks up the folio by the intent extra and starts
 * one ArticleParse per folder through the operation manager. When a parse leaves the manager, show
 * runs on the UI thread and fills that article's slot, making one content view per tile and
 * setting each to LOADED. The loaded contents are kept in _contents so that onDestroy can set them
 * to UNLOADED.
 */
package com.syvivik.GTG.folioview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.R;
import com.syvivik.GTG.content.ContentFactory;
import com.syvivik.GTG.content.ContentReadyHandler;
import com.syvivik.GTG.content.IContent;
import com.syvivik.GTG.content.delegates.IContentLifecycle;
import com.syvivik.GTG.foliomodel.Tile;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.library.operation.ArticleParse;
import com.syvivik.GTG.library.operation.Operation;
import com.syvivik.GTG.library.operation.OperationFactory;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.utils.concurrent.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The folio screen: each article folder of an installed folio, in name order, parsed and shown as
 * its title and its pages in one scrolling column, or as a line saying it could not be read. An
 * article's pages show once they are all ready.
 */
public class FolioActivity extends Activity {
    /** The id of the folio to open. */
    public static final String EXTRA_FOLIO_ID = "folioId";

    @Inject LibraryModel _libraryModel;
    @Inject OperationFactory _operationFactory;
    @Inject OperationManager _operationManager;
    @Inject ContentFactory _contentFactory;
    @Inject ThreadUtils _threadUtils;

    /** The contents shown, loaded until the screen goes. */
    private final List<IContent> _contents = new ArrayList<IContent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the first use of the @Inject fields above.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);

        // Expects the extra to name a folio in the library whose root is an existing folder, so
        // that listFiles returns an array.
        Folio folio = _libraryModel.getFolios().get(getIntent().getStringExtra(EXTRA_FOLIO_ID));
        File[] folders = folio.getRoot().listFiles();
        // File sorts by path name as text, so art10 comes before art2.
        Arrays.sort(folders);
        for (File folder : folders) {
            if (folder.isDirectory()) {
                // Each article gets its place in the column now, whichever parse ends first.
                LinearLayout articleView = new LinearLayout(this);
                articleView.setOrientation(LinearLayout.VERTICAL);
                column.addView(articleView);
                parse(new Article(folio, folder.getName(), folder), articleView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (IContent content : _contents) {
            content.getLifecycleDelegate().setLifecycleState(IContentLifecycle.LifecycleState.UNLOADED);
        }
        _contents.clear();
        super.onDestroy();
    }

    private void parse(final Article article, final LinearLayout articleView) {
        ArticleParse articleParse = _operationFactory.createArticleParse(article, false);
        // The handler treats an operation that ended with no throwable as a successful parse.
        articleParse.getRemovedSignal().add(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(final Operation<Void> operation) {
                // The signal may arrive on any thread, and views may only be changed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After onDestroy has unloaded and cleared _contents, show would add
                        // contents that nothing unloads, so a result that arrives late is dropped.
                        if (!isDestroyed()) {
                            show(article, operation.getThrowable() == null, articleView);
                        }
                    }
                });
            }
        });
        _operationManager.start(articleParse);
    }

    /** Shows the parsed article's title and pages, or the line saying it could not be read. */
    private void show(Article article, boolean parsed, LinearLayout articleView) {
        if (!parsed) {
            articleView.addView(line(getString(R.string.article_error, article.getId())));
            return;
        }
        articleView.addView(line(article.getTitle()));
        final TextView loading = line(getString(R.string.article_loading));
        articleView.addView(loading);
        final LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        // INVISIBLE, not GONE, keeps the pages' space in the layout while the loading line shows,
        // so the column does not shift when they appear.
        pages.setVisibility(View.INVISIBLE);
        articleView.addView(pages);

        List<IContent> contents = new ArrayList<IContent>();
        for (Tile tile : article.getTiles()) {
            IContent content = _contentFactory.contentForTile(article, tile, this);
            // Tiles for which the factory gives no content are left out of the page column.
            if (content != null) {
                // Each content must be a View; its layout size is the content asset's width and
                // height in pixels.
                pages.addView((View) content, new LinearLayout.LayoutParams(tile.content.size.width, tile.content.size.height));
                content.getLifecycleDelegate().setLifecycleState(IContentLifecycle.LifecycleState.LOADED);
                contents.add(content);
            }
        }
        // Added to the screen's list so that onDestroy unloads these contents too.
        _contents.addAll(contents);
        // The handler watches these contents for the READY state and calls back to swap the
        // loading line and the pages, in either direction.
        new ContentReadyHandler(article, contents, new ContentReadyHandler.ContentReadyListener() {
            @Override
            public void onShowContent(Object key) {
                loading.setVisibility(View.GONE);
                pages.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideContent(Object key) {
                loading.setVisibility(View.VISIBLE);
                pages.setVisibility(View.INVISIBLE);
            }
        }, IContentLifecycle.ReadyState.READY, _threadUtils);
    }

    private TextView line(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        return line;
    }
}
