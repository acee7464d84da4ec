/*
 * Builds the dependency graph when the process starts and exposes it, the application context and
 * the current activity through static getters. Each getter reads a field that onCreate sets, so
 * none of them can be used before onCreate has run.
 */
package com.syvivik.GTG;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.syvivik.GTG.persistence.UpgradeHelper;
import com.syvivik.GTG.utils.ActivityLifecycleService;
import com.syvivik.GTG.utils.Version;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import dagger.ObjectGraph;

/**
 * The application: builds the object graph, injects the static fields and upgrades the viewer.
 */
public class MainApplication extends Application {
    public static final Version VIEWER_VERSION = new Version(31, 4);

    /**
     * Set first in onCreate; the static getters below all go through it.
     */
    private static MainApplication _application = null;

    private ObjectGraph _applicationGraph = null;
    private ActivityLifecycleService _activityLifecycleService = null;

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        // Static @Inject fields are filled right after the graph exists, before the lookups and
        // the upgrade below run.
        _applicationGraph.injectStatics();
        _activityLifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        // Registered for activity lifecycle callbacks so the service can report the current
        // activity to getCurrentActivity.
        registerActivityLifecycleCallbacks(_activityLifecycleService);
        // Runs last, after injection and lifecycle tracking are both set up.
        _applicationGraph.get(UpgradeHelper.class).upgradeViewer();
    }

    @Override
    public void onTerminate() {
        // The database helper the graph acquired is closed with the application.
        OpenHelperManager.releaseHelper();
        super.onTerminate();
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application.getApplicationContext();
    }

    public static Activity getCurrentActivity() {
        return _application._activityLifecycleService.getCurrentActivity();
    }
}
