/*
 * Lets Dagger's object graph build and fill a BitmapFactory. attach looks up one binding per
 * injected field, and getDependencies reports all of them as member-injection dependencies. get
 * creates the instance with new and then copies each binding's value into the matching field
 * through injectMembers. attach must run before getDependencies, get or injectMembers, because
 * until then every binding field is null.
 */
package com.syvivik.GTG.image;

import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.content.MemoryManager;
import com.syvivik.GTG.folioview.model.FolioViewModel;
import com.syvivik.GTG.utils.BitmapUtils;
import com.syvivik.GTG.utils.FileUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BitmapFactory$$InjectAdapter extends Binding<BitmapFactory> implements MembersInjector<BitmapFactory>, Provider<BitmapFactory> {
    private Binding<FileUtils> _fileUtils;
    private Binding<SettingsService> _settingService;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<BitmapPool> _bitmapPool;
    private Binding<FolioViewModel> _model;
    private Binding<MemoryManager> _memoryManager;

    public BitmapFactory$$InjectAdapter() {
        // The first key is the provider key and the second the members-injection key; true marks
        // the binding as a singleton, matching the class annotation.
        super("com.syvivik.GTG.image.BitmapFactory", "members/com.syvivik.GTG.image.BitmapFactory", true, BitmapFactory.class);
    }

    @Override
    public void attach(Linker linker) {

        _fileUtils = (Binding<FileUtils>)linker.requestBinding("com.syvivik.GTG.utils.FileUtils", BitmapFactory.class);
        _settingService = (Binding<SettingsService>)linker.requestBinding("com.syvivik.GTG.configuration.SettingsService", BitmapFactory.class);
        _bitmapUtils = (Binding<BitmapUtils>)linker.requestBinding("com.syvivik.GTG.utils.BitmapUtils", BitmapFactory.class);
        _bitmapPool = (Binding<BitmapPool>)linker.requestBinding("com.syvivik.GTG.image.BitmapPool", BitmapFactory.class);
        _model = (Binding<FolioViewModel>)linker.requestBinding("com.syvivik.GTG.folioview.model.FolioViewModel", BitmapFactory.class);
        _memoryManager = (Binding<MemoryManager>)linker.requestBinding("com.syvivik.GTG.content.MemoryManager", BitmapFactory.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {

        // All six go into the members set and none into the get set, because the constructor takes
        // no arguments and every dependency arrives by field assignment.
        injectMembersBindings.add(_fileUtils);
        injectMembersBindings.add(_settingService);
        injectMembersBindings.add(_bitmapUtils);
        injectMembersBindings.add(_bitmapPool);
        injectMembersBindings.add(_model);
        injectMembersBindings.add(_memoryManager);
    }

    @Override
    public BitmapFactory get() {
        BitmapFactory result = new BitmapFactory();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BitmapFactory object) {

        // Each value comes from the binding linked in attach; the target fields are
        // package-private on BitmapFactory, which this class can reach only because it shares the
        // package.
        object._fileUtils = _fileUtils.get();
        object._settingService = _settingService.get();
        object._bitmapUtils = _bitmapUtils.get();
        object._bitmapPool = _bitmapPool.get();
        object._model = _model.get();
        object._memoryManager = _memoryManager.get();
    }

}
