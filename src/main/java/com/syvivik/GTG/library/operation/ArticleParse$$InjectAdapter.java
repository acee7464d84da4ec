/*
 * Injects dependencies into the fields of ArticleParse for Dagger. Its provide key is null and it
 * implements no Provider, so the graph can only fill in an ArticleParse built elsewhere and cannot
 * construct one. attach resolves five field bindings plus one for the members of the Operation
 * superclass. injectMembers sets the five fields, then delegates to that superclass binding.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.foliomodel.parser.FolioXmlReader;
import com.syvivik.GTG.logging.LoggingService;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.utils.FileUtils;
import com.syvivik.GTG.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@link ArticleParse ArticleParse}
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<LoggingService> _loggingService;
  /**
   * Covers members injection for Operation, so inherited injected fields are filled as well.
   */
  private Binding<Operation> supertype;

  public ArticleParse$$InjectAdapter() {
    super(null, "members/com.syvivik.GTG.library.operation.ArticleParse", false, ArticleParse.class);
  }

  /**
   * Used internally to link bindings/providers together.
   */
  @Override
  public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.syvivik.GTG.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("com.syvivik.GTG.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.syvivik.GTG.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.syvivik.GTG.persistence.PersistenceManager", ArticleParse.class);
    _loggingService = (Binding<LoggingService>) linker.requestBinding("com.syvivik.GTG.logging.LoggingService", ArticleParse.class);
    // Requested under the members key of Operation, which covers that class's own injected fields
    // instead of providing a new Operation.
    supertype = (Binding<Operation>) linker.requestBinding("members/com.syvivik.GTG.library.operation.Operation", ArticleParse.class, false, true);
  }

  /**
   * Used internally to collect dependencies.  Returns the set of transitive
   * dependencies that must be injected by method injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six bindings are field-level, so none go into getBindings; this type has no constructor
    // injection.
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(ArticleParse object) {
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._loggingService = _loggingService.get();
    // Subclass fields are set first, then the superclass binding injects Operation's own members
    // into the same object.
    supertype.injectMembers(object);
  }
}
