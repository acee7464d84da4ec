/*
 * Shows the library as a list backed by the view model's displayable folios, and turns taps, long
 * presses, filter text and the menu into operations that run through the operation manager. Every
 * redraw goes through one handler, which reloads the whole list on the main thread. That handler
 * listens to the view model's changed signal, to the progress and removal of operations this
 * screen starts, and to the removal of any library update the manager adds. onCreate wires these
 * listeners before it starts the first load and the catalogue update. onDestroy detaches the two
 * long-lived listeners so the view model and manager stop calling into the activity.
 */
package com.syvivik.GTG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvivik.GTG.auth.AuthenticationFragment;
import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.folioview.FolioActivity;
import com.syvivik.GTG.library.model.LibraryViewModel;
import com.syvivik.GTG.library.operation.DownloadProgress;
import com.syvivik.GTG.library.operation.LibraryUpdate;
import com.syvivik.GTG.library.operation.Operation;
import com.syvivik.GTG.library.operation.OperationFactory;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.signal.Signal;
import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The library screen: the displayable folios, a filter, and sign-in and sign-out in the menu.
 * Tapping a free or entitled folio downloads it, or opens it once installed; a long press archives
 * an installed one.
 */
public class LibraryActivity extends Activity {
    /**
     * Filled by the application graph in onCreate; these fields are null until that inject call.
     */
    @Inject LibraryViewModel _libraryViewModel;
    @Inject OperationFactory _operationFactory;
    @Inject OperationManager _operationManager;
    @Inject AuthenticationProvider _authenticationProvider;
    @Inject ImageLoader _imageLoader;

    /**
     * Created with the activity, so the redraw handlers can reach it before onCreate sets it on
     * the list; it starts with an empty list.
     */
    private final FolioAdapter _adapter = new FolioAdapter();

    /** Redraws the list on the main thread whenever something it shows has changed. */
    @SuppressWarnings("rawtypes")
    private final Signal.Handler _redrawHandler = new Signal.Handler() {
        @Override
        public void onDispatch(Object data) {
            // Moves to the main thread because operation signals can be dispatched from the
            // threads that run them, and the adapter's data must change on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the view model's current list when it runs rather than using the
                    // dispatch data, so every signal, whatever its payload, redraws the same way.
                    _adapter.setFolios(_libraryViewModel.getDisplayableFolios());
                }
            });
        }
    };

    /** Redraws the list when a library update ends, wherever it was started. */
    private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onDispatch(List<Operation<?>> operations) {
            // One dispatch can add several operations. Only library updates get the redraw, and
            // only at removal, which covers updates started anywhere, including the one onCreate
            // starts.
            for (Operation<?> operation : operations) {
                if (operation instanceof LibraryUpdate) {
                    operation.getRemovedSignal().add(_redrawHandler);
                }
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything below reads the @Inject fields. The graph is built
        // in the application's onCreate, which Android runs before any activity is created.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setContentView(R.layout.library);

        ListView list = (ListView) findViewById(R.id.folio_list);
        list.setAdapter(_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which is the list the rows were
                // last drawn from.
                Folio folio = _adapter.getItem(position);
                // No return after opening, so the download check below still runs for a viewable
                // folio; it starts nothing when the folio is installed.
                if (folio.isViewable()) {
                    startActivity(new Intent(LibraryActivity.this, FolioActivity.class)
                            .putExtra(FolioActivity.EXTRA_FOLIO_ID, folio.getId()));
                }
                // A paid folio without an entitlement offers no download.
                if (!folio.isInstalled() && folio.getCurrentStateChangingOperation() == null
                        && (folio.isFree() || !Strings.isNullOrEmpty(folio.getEntitlementType()))) {
                    // A download starts only for an uninstalled folio with no state-changing
                    // operation attached. For example, an idle, free, uninstalled folio downloads,
                    // while a second tap during that download finds the operation attached and
                    // does nothing.
                    watch(_operationFactory.createFolioDownload(folio));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Folio folio = _adapter.getItem(position);
                // Archiving needs an installed folio with no operation already changing its state.
                // Returning false otherwise leaves the long press unhandled.
                if (folio.isInstalled() && folio.getCurrentStateChangingOperation() == null) {
                    watch(_operationFactory.createFolioArchive(folio));
                    return true;
                }
                return false;
            }
        });

        ((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The constraint is set before the update is requested so the recomputation uses
                // the new text. The result comes back through the changed signal, not as a return
                // value.
                _libraryViewModel.setFilterConstraint(s.toString());
                _libraryViewModel.updateDisplayableFoliosAsync();
            }
        });

        // Both listeners are attached before the first load and before the update starts, so
        // neither one's completion can be missed.
        _libraryViewModel.getChangedSignal().add(_redrawHandler);
        _operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);
        // The persisted library shows while the catalogue update runs.
        _libraryViewModel.updateDisplayableFoliosAsync();
        // Started after the add-signal handler is in place, so the removal of this update also
        // redraws the list.
        _operationManager.start(_operationFactory.createLibraryUpdate());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDestroy() {
        // Detaches from the view model and manager, which outlive the activity, so their signals
        // stop reaching it after destruction.
        _libraryViewModel.getChangedSignal().remove(_redrawHandler);
        _operationManager.getCurrentOperations().getAddSignal().remove(_operationAddedHandler);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt each time the menu is prepared so the single item matches the current sign-in
        // state. clear drops the item added the previous time.
        menu.clear();
        menu.add(_authenticationProvider.isAuthenticated() ? R.string.sign_out : R.string.sign_in);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu holds only one item, so the item is not checked. The state at selection time
        // picks either sign-out or the sign-in dialog.
        if (_authenticationProvider.isAuthenticated()) {
            watch(_operationFactory.createSignOut());
        } else {
            showAuthentication();
        }
        return true;
    }

    /**
     * Opens the sign-in dialog.
     */
    public void showAuthentication() {
        // Tagged with the class's simple name, so the fragment manager can find the dialog again
        // under that tag.
        new AuthenticationFragment().show(getFragmentManager(), AuthenticationFragment.class.getSimpleName());
    }

    /** Starts the operation; the list redraws as it progresses and when it ends. */
    @SuppressWarnings("unchecked")
    private void watch(Operation<?> operation) {
        // Handlers are attached before start, so no progress or removal dispatched right after
        // starting is missed.
        operation.getProgressSignal().add(_redrawHandler);
        operation.getRemovedSignal().add(_redrawHandler);
        _operationManager.start(operation);
    }

    /** Shows the folios it was last given on the main thread, as the list expects. */
    private class FolioAdapter extends BaseAdapter {
        /**
         * Never null, because setFolios replaces null with an empty list; getCount and getItem
         * therefore need no null checks.
         */
        private List<Folio> _folios = Collections.<Folio>emptyList();

        void setFolios(List<Folio> folios) {
            // Keeps the given list itself rather than a copy. notifyDataSetChanged then makes the
            // list redraw its rows from it.
            _folios = folios == null ? Collections.<Folio>emptyList() : folios;
            notifyDataSetChanged();
        }

        private List<Folio> getFolios() {
            return _folios;
        }

        @Override
        public int getCount() {
            return getFolios().size();
        }

        @Override
        public Folio getItem(int position) {
            return getFolios().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change whenever the list is replaced or
            // filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still holds the previous folio's values, so every field below is set
            // for each row.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.folio_row, parent, false);
            Folio folio = getItem(position);
            ((TextView) row.findViewById(R.id.title)).setText(getString(R.string.folio_title,
                    Strings.nullToEmpty(folio.getMagazineTitle()), Strings.nullToEmpty(folio.getFolioNumber())));
            ((TextView) row.findViewById(R.id.state)).setText(getState(folio));
            // An empty address clears a recycled row's cover.
            _imageLoader.displayImage(folio.getCoverUrl(), (ImageView) row.findViewById(R.id.cover));
            return row;
        }

        private String getState(Folio folio) {
            // Read once. For a downloading folio this is taken to be the download, and its
            // progress is cast to DownloadProgress.
            Operation<?> operation = folio.getCurrentStateChangingOperation();
            // The order sets the priority: a download in progress outranks installed, free and
            // entitled, and the price is the fallback, empty when there is none.
            if (folio.isDownloading()) {
                DownloadProgress progress = (DownloadProgress) operation.getProgress();
                long total = progress == null ? 0 : progress.getTotalBytes();
                // Uses whichever of downloaded or extracted bytes is further along, and 0 when
                // there is no progress yet.
                long done = progress == null ? 0 : Math.max(progress.getBytesDownloaded(), progress.getBytesExtracted());
                // The percentage uses long arithmetic with integer division. For example, 2500 of
                // 10000 bytes gives 25, and a zero or missing total shows 0 instead of dividing by
                // zero.
                return getString(R.string.state_downloading, total > 0 ? (int) (100 * done / total) : 0);
            } else if (folio.isViewable()) {
                return getString(R.string.state_installed);
            } else if (folio.isFree()) {
                return getString(R.string.state_free);
            } else if (!Strings.isNullOrEmpty(folio.getEntitlementType())) {
                return getString(R.string.state_entitled);
            }
            return Strings.nullToEmpty(folio.getPrice());
        }
    }
}
