/*
 * Builds the folio list the UI shows from LibraryModel. It copies the model's folios, drops those
 * that fail the viewability rules or the text filter, and sorts the rest with _folioComparator;
 * only when the result differs from the last one does it store it and dispatch _changedSignal. A
 * recompute runs through updateDisplayableFoliosAsync once a LibraryUpdate or SignOut operation on
 * the model finishes without error. The filter text is kept behind synchronized accessors and read
 * at the start of each pass.
 */
package com.syvivik.GTG.library.model;

import com.syvivik.GTG.MainApplication;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.library.operation.FolioArchive;
import com.syvivik.GTG.library.operation.FolioDownload;
import com.syvivik.GTG.library.operation.FolioDownloadProgress;
import com.syvivik.GTG.library.operation.LibraryUpdate;
import com.syvivik.GTG.library.operation.Operation;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.library.operation.SignOut;
import com.syvivik.GTG.model.Folio;
import com.syvivik.GTG.model.PropertyChange;
import com.syvivik.GTG.signal.Signal;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.RenditionUtils;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 *
 * Prepares the data in the library for presentation to the UI
 *
 */
@Singleton
public class LibraryViewModel {

    @Inject
    BackgroundExecutor _executor;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    OperationManager _operationManager;

    @Inject
    RenditionUtils _renditionUtils;

    @Inject
    SettingsService _settingsService;

    /** A filtered, sorted list of the folios to be displayed to the user
     * @nullable */
    private List<Folio> _displayableFolios = null;

    private String _filterConstraint = null;

    /**
     * Reacts only to changes named currentStateChangingOperation and reads the operation from the
     * field-injected _libraryModel; addOnce attaches the done handler for that one operation's
     * completion.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {

        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                if (change.getPropertyName().equals("currentStateChangingOperation")) {
                    Operation currentStateChangingOperation = _libraryModel.getCurrentStateChangingOperation();
                    if(currentStateChangingOperation instanceof LibraryUpdate ||
                       currentStateChangingOperation instanceof SignOut) {
                        currentStateChangingOperation.getWorkDoneSignal().addOnce(_updateDoneHandler);
                    }
                }
            }
        }
    };

    /**
     * A failed update or sign-out, with a non-null throwable, leaves the current list as it is;
     * only success triggers a recompute.
     */
    private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>(){

        @Override
        public void onDispatch(Operation<Void> operation) {
            Throwable throwable = operation.getThrowable();
            if(throwable == null) {
    			updateDisplayableFoliosAsync();

            }
        }
    };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {

        @Override
        public void onDispatch(Operation<FolioDownloadProgress> data) {}
    };

    private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {

        @Override
        public void onDispatch(Operation<Void> data) {}
    };

    private final SignalFactory.SignalImpl<Void> _changedSignal;

	/**
	 * Reads only the first operation of each batch, so an empty list makes get(0) throw
	 * IndexOutOfBoundsException. Downloads and archives get their removal handlers, and other
	 * operation types are ignored.
	 */
	private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {

		@Override
		public void onDispatch(List<Operation<?>> data) {
			Operation<?> operation = data.get(0);
			if (operation != null) {
				if (operation instanceof FolioDownload) {
					FolioDownload folioDownload = (FolioDownload)operation;
					folioDownload.getRemovedSignal().add(_folioDownloadDoneHandler);
				} else if (operation instanceof FolioArchive) {
					FolioArchive folioArchive = (FolioArchive)operation;
					folioArchive.getRemovedSignal().add(_folioArchiveDoneHandler);
				}
			}

		}
	};

    /**
     * Orders by date with the newest first, then by title, then by folio number, comparing text
     * without regard to case; at every step a null value sorts before any non-null one. For
     * example, a later date against an earlier one gives compareTo 1, which is negated to -1, so
     * the later folio sorts first.
     */
    public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {

        @Override
        public int compare(Folio lhs, Folio rhs) {
            Date lhsDate = lhs.getDate();
            Date rhsDate = rhs.getDate();

            int result = 0;
            // We want to sort newest folios to the top, so we return the compareTo in reverse order
            if (lhsDate == null && rhsDate == null)
                result = 0;
            else if (lhsDate == null)
                result = -1;
            else if (rhsDate == null)
                result = 1;
            else
                result = -lhsDate.compareTo(rhsDate);

            if (result == 0) {
                String lhsTitle = lhs.getMagazineTitle();
                String rhsTitle = rhs.getMagazineTitle();

                if (lhsTitle == null && rhsTitle == null)
                    result = 0;
                else if (lhsTitle == null)
                    result = -1;
                else if (rhsTitle == null)
                    result = 1;
                else
                    result = lhsTitle.compareToIgnoreCase(rhsTitle);

                if (result == 0) {
                    String lhsFolioNumber = lhs.getFolioNumber();
                    String rhsFolioNumber = rhs.getFolioNumber();

                    if (lhsFolioNumber == null && rhsFolioNumber == null)
                        result = 0;
                    else if (lhsFolioNumber == null)
                        result = -1;
                    else if (rhsFolioNumber == null)
                        result = 1;
                    else
                        result = lhsFolioNumber.compareToIgnoreCase(rhsFolioNumber);
                }

                // On a full tie a stage folio sorts first: a stage lhs against a non-stage rhs
                // gives false.compareTo(true), which is -1.
                if (result == 0) {
                    // We only want to reverse this when the dates and titles are the same
                    result = (Boolean.valueOf(rhs.isStage())).compareTo(Boolean.valueOf(lhs.isStage()));
                }
            }

            return result;
        }

    };

    @Inject
    public LibraryViewModel(SignalFactory signalFactory, LibraryModel libraryModel) {
        // Injects fields from the application graph here because the next line uses
        // _operationManager, and the adapter's injectMembers only runs after the constructor
        // returns.
        MainApplication.getApplication().getApplicationGraph().inject(this);
		_operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);
        _changedSignal = signalFactory.createSignal();
        // The handler is registered on this constructor argument but reads state through the
        // _libraryModel field.
        libraryModel.getChangedSignal().add(_changeHandler);
    }

    public SignalFactory.SignalImpl<Void> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Returns at once; the new list is announced later through _changedSignal from the executor's
     * thread.
     */
    public void updateDisplayableFoliosAsync() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                updateDisplayableFolios();
            }
        });
    }

    public void updateDisplayableFolios() {
    	// Read once so every folio in this pass is tested against the same text, even if
    	// setFilterConstraint runs meanwhile.
    	final String filterConstraint = getFilterConstraint();

        // Works on a copy of the model's values, so the iterator removals below leave the model's
        // map untouched.
        List<Folio> displayableFolios = new ArrayList<Folio>(_libraryModel.getFolios().values());

        Iterator<Folio> it = displayableFolios.iterator();
        while(it.hasNext()) {
            Folio f = it.next();
            // In this mode a folio stays only if it is free or viewable and also matches the
            // filter.
            if(_settingsService.isAdobeContentViewer()) {

                if ((!f.isFree() && !f.isViewable()) || !folioMatchesConstraint(f, filterConstraint)) {
                    it.remove();
                }
            } else {
                // Since && binds tighter than ||, failing the filter alone removes a folio.
                // Otherwise a folio is removed only when it is not viewable, has no operation in
                // progress, is not free and has neither an entitlement type nor a price; a
                // non-viewable folio with a price therefore stays.
                if ((!f.isViewable()
                      && f.getCurrentStateChangingOperation() == null) && !f.isFree()
                      && Strings.isNullOrEmpty(f.getEntitlementType())
                       && Strings.isNullOrEmpty(f.getPrice())
                    || !folioMatchesConstraint(f, filterConstraint)) {
                    it.remove();

                }
            }

        }

        Collections.sort(displayableFolios, _folioComparator);

        // List.equals compares element by element, so an unchanged list dispatches nothing; on the
        // first pass the field is null, equals returns false and the signal fires.
        if (!displayableFolios.equals(_displayableFolios)) {
            _displayableFolios = displayableFolios;
            _changedSignal.dispatch(null);
        }
    }

    /**
     * Null until the first updateDisplayableFolios pass; each pass replaces the list rather than
     * editing it.
     */
    public List<Folio> getDisplayableFolios() {
        return _displayableFolios;
    }

    /**
     * Matches a substring against the title, folio number or product id without regard to case,
     * skipping null fields. For example, the constraint "spr" becomes "SPR" and matches the title
     * "Spring Issue" as "SPRING ISSUE".
     */
    private boolean folioMatchesConstraint(Folio f, CharSequence constraint){

        // Any text box with "" should default to show all
        if(constraint == null || constraint.length() == 0){
            return true;
        }else{
            // Verify that at least one of the groups (Magazine Title, Issue Number or Product Id) contains the constraint.
            String modifiedConstraint = constraint.toString().toUpperCase();
            boolean matches = (f.getMagazineTitle() != null && f.getMagazineTitle().toUpperCase().contains(modifiedConstraint))
                                || (f.getFolioNumber() != null && f.getFolioNumber().toUpperCase().contains(modifiedConstraint))
                                || (f.getProductId() != null && f.getProductId().toUpperCase().contains(modifiedConstraint));
            return matches;
        }

    }

    /**
     * Synchronized with the getter because updateDisplayableFolios reads this value and may run on
     * the executor thread.
     */
    public synchronized void setFilterConstraint(String filterConstraint){
        this._filterConstraint = filterConstraint;
    }

    public synchronized String getFilterConstraint(){
        return _filterConstraint;
    }

}
