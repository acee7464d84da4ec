/*
 * Builds each operation from its arguments and passes it through prepare, so it is injected and
 * post-constructed before anyone starts it. The single graph given at construction serves every
 * operation.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.Folio;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates operations: each is built, injected by the graph and post-constructed, ready for the
 * OperationManager.
 */
@Singleton
public class OperationFactory {
    private final ObjectGraph _graph;

    @Inject
    public OperationFactory(ObjectGraph graph) {
        _graph = graph;
    }

    public LibraryUpdate createLibraryUpdate() {
        return prepare(new LibraryUpdate());
    }

    public SignIn createSignIn(String email, String password) {
        return prepare(new SignIn(email, password));
    }

    public SignOut createSignOut() {
        return prepare(new SignOut());
    }

    public FolioDownload createFolioDownload(Folio folio) {
        return prepare(new FolioDownload(folio));
    }

    public FolioArchive createFolioArchive(Folio folio) {
        return prepare(new FolioArchive(folio));
    }

    public ArticleParse createArticleParse(Article article, boolean isRightBinding) {
        return prepare(new ArticleParse(article, isRightBinding));
    }

    private <T extends Operation<?>> T prepare(T operation) {
        // Injection must come first, because postConstruct may read injected fields, as
        // LibraryUpdate reads _libraryModel to set its owner.
        _graph.inject(operation);
        operation.postConstruct();
        return operation;
    }
}
