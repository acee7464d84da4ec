/*
 * Builds and fills UpgradeHelper instances for Dagger's runtime object graph. attach must run
 * first: it asks the Linker for the four collaborator bindings, keyed by fully qualified class
 * name, and keeps them in fields. getDependencies reports those bindings as members-injection
 * dependencies. get constructs the helper with its no-argument constructor and then calls
 * injectMembers, which copies each binding's current value into the matching package-private
 * field.
 */
package com.syvivik.GTG.persistence;

import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.utils.FileUtils;
import com.syvivik.GTG.utils.SharedPreferencesFactory;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class injection adapter.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
	/**
	 * These bindings stay null until attach runs, so get and injectMembers depend on attach having
	 * been called first.
	 */
	private Binding<BackgroundExecutor> _backgroundExecutor;
	private Binding<EntitlementService> _entitlementService;
	private Binding<FileUtils> _fileUtils;
	private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;

	public UpgradeHelper$$InjectAdapter() {
		// The arguments are the provide key, the members-injection key, the singleton flag (true,
		// matching @Singleton on UpgradeHelper) and the class that requires the dependencies.
		super("com.syvivik.GTG.persistence.UpgradeHelper", "members/com.syvivik.GTG.persistence.UpgradeHelper", true, UpgradeHelper.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		_sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("com.syvivik.GTG.utils.SharedPreferencesFactory", UpgradeHelper.class);
		_entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.syvivik.GTG.entitlement.EntitlementService", UpgradeHelper.class);
		_fileUtils = (Binding<FileUtils>) linker.requestBinding("com.syvivik.GTG.utils.FileUtils", UpgradeHelper.class);
		_backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.syvivik.GTG.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
	}

	/**
	 * Used internally gather a complete list of the transitive dependencies
	 * of an injected or provided class.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All four go into the members set rather than getBindings because they are supplied
		// through fields, not constructor arguments.
		injectMembersBindings.add(_sharedPreferencesFactory);
		injectMembersBindings.add(_entitlementService);
		injectMembersBindings.add(_fileUtils);
		injectMembersBindings.add(_backgroundExecutor);
	}

	@Override
	public UpgradeHelper get() {
		// Construction and injection are separate steps, so the helper's fields are still null
		// while its constructor and field initializers run.
		UpgradeHelper result = new UpgradeHelper();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(UpgradeHelper object) {
		object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
		object._entitlementService = _entitlementService.get();
		object._fileUtils = _fileUtils.get();
		object._backgroundExecutor = _backgroundExecutor.get();
	}
}
