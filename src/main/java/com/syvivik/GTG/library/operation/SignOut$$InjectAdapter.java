/*
 * Supplies SignOut instances to the Dagger object graph. The linker first calls attach to resolve
 * a binding for each of the six injected collaborators, plus the members binding of the Operation
 * superclass. getDependencies reports those same seven bindings so the graph can check them. get
 * or injectMembers then fill a SignOut's fields from them. attach must run before get or
 * injectMembers, because every binding field stays null until then.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.auth.AuthenticationProvider;
import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.entitlement.EntitlementService;
import com.syvivik.GTG.library.model.LibraryModel;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Binding representing a SignOut.  This binding will
 * properly instantiate and inject dependencies as necessary.
 */
public final class SignOut$$InjectAdapter extends Binding<SignOut> implements MembersInjector<SignOut>, Provider<SignOut> {
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<EntitlementService> _entitlementService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<SettingsService> _settingsService;
  private Binding<Operation> supertype;

  public SignOut$$InjectAdapter() {
    // The first key is used when a SignOut itself is requested; the second is used when only its
    // fields are injected. false means the binding is not a singleton, so each get call builds a
    // new SignOut.
    super("com.syvivik.GTG.library.operation.SignOut", "members/com.syvivik.GTG.library.operation.SignOut", false, com.syvivik.GTG.library.operation.SignOut.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("com.syvivik.GTG.auth.AuthenticationProvider", com.syvivik.GTG.library.operation.SignOut.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.syvivik.GTG.entitlement.EntitlementService", com.syvivik.GTG.library.operation.SignOut.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("com.syvivik.GTG.library.model.LibraryModel", com.syvivik.GTG.library.operation.SignOut.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.syvivik.GTG.utils.NetworkUtils", com.syvivik.GTG.library.operation.SignOut.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.syvivik.GTG.persistence.PersistenceManager", com.syvivik.GTG.library.operation.SignOut.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("com.syvivik.GTG.configuration.SettingsService", com.syvivik.GTG.library.operation.SignOut.class);
    // Asks for the members-only binding of Operation, so fields injected on the superclass are
    // filled too; the two extra flags loosen the checks made on this request.
    supertype = (Binding<Operation>) linker.requestBinding("members/com.syvivik.GTG.library.operation.Operation", com.syvivik.GTG.library.operation.SignOut.class, false, true);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go into the members set and none into getBindings, because SignOut is built with a
    // no-argument constructor and gets every dependency through its fields.
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.syvivik.GTG.library.operation.SignOut get() {
    // The protected constructor is reachable here because the adapter sits in the same package as
    // SignOut.
    com.syvivik.GTG.library.operation.SignOut result = new com.syvivik.GTG.library.operation.SignOut();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.syvivik.GTG.library.operation.SignOut object) {
    object._authenticationProvider = _authenticationProvider.get();
    object._entitlementService = _entitlementService.get();
    object._libraryModel = _libraryModel.get();
    object._networkUtils = _networkUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._settingsService = _settingsService.get();
    // Runs after SignOut's six fields are set, so Operation's own injected members are filled on
    // the same object before it is returned.
    supertype.injectMembers(object);
  }

}
