/*
 * Tells Dagger how to build LibraryViewModel and inject its fields. attach must run first to
 * resolve each dependency by its type key. getDependencies then reports the two constructor inputs
 * apart from the five field inputs. get builds the object from the constructor inputs, and
 * injectMembers then assigns the field inputs.
 */
package com.syvivik.GTG.library.model;

import com.syvivik.GTG.configuration.SettingsService;
import com.syvivik.GTG.library.operation.OperationManager;
import com.syvivik.GTG.signal.SignalFactory;
import com.syvivik.GTG.utils.RenditionUtils;
import com.syvivik.GTG.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link LibraryViewModel LibraryViewModel}
 */
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements Provider<LibraryViewModel>, MembersInjector<LibraryViewModel> {
  private Binding<SignalFactory> signalFactoryBinding;
  /**
   * This binding and libraryModelBinding use the same LibraryModel key; this one feeds the
   * constructor argument and the other feeds the _libraryModel field.
   */
  private Binding<LibraryModel> constructorLibraryModelBinding;
  private Binding<LibraryModel> libraryModelBinding;
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<RenditionUtils> renditionUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;
  private Binding<OperationManager> operationManagerBinding;

  public LibraryViewModel$$InjectAdapter() {
    // The first key lets the graph provide new instances, the members key lets it inject fields
    // into an existing one, and the class literal names the type these bindings belong to.
    super("com.syvivik.GTG.library.model.LibraryViewModel", "members/com.syvivik.GTG.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  /**
   * Used internally to link bindings/providers together.
   */
  @Override
  public void attach(Linker linker) {
    // Each lookup names its dependency by fully qualified type and records LibraryViewModel as the
    // requester; until this runs every binding field is null, so get or injectMembers would throw.
    signalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("com.syvivik.GTG.signal.SignalFactory", LibraryViewModel.class);
    constructorLibraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("com.syvivik.GTG.library.model.LibraryModel", LibraryViewModel.class);
    libraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("com.syvivik.GTG.library.model.LibraryModel", LibraryViewModel.class);
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("com.syvivik.GTG.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    renditionUtilsBinding = (Binding<RenditionUtils>) linker.requestBinding("com.syvivik.GTG.utils.RenditionUtils", LibraryViewModel.class);
    settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding("com.syvivik.GTG.configuration.SettingsService", LibraryViewModel.class);
    operationManagerBinding = (Binding<OperationManager>) linker.requestBinding("com.syvivik.GTG.library.operation.OperationManager", LibraryViewModel.class);
  }

  /**
   * Used internally to collect dependencies.  Returns the set of transitive
   * dependencies that must be injected by method injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor inputs go to getBindings and field inputs go to injectMembersBindings, matching
    // the split between get and injectMembers below.
    getBindings.add(signalFactoryBinding);
    getBindings.add(constructorLibraryModelBinding);
    injectMembersBindings.add(libraryModelBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(renditionUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
    injectMembersBindings.add(operationManagerBinding);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LibraryViewModel get() {
    // The constructor runs before any field here is set, so it cannot rely on this adapter for
    // _operationManager or the other injected fields.
    LibraryViewModel result = new LibraryViewModel(signalFactoryBinding.get(), constructorLibraryModelBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(LibraryViewModel object) {
    object._libraryModel = libraryModelBinding.get();
    object._executor = executorBinding.get();
    object._renditionUtils = renditionUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
    object._operationManager = operationManagerBinding.get();
  }
}
