/*
 * Holds an article's identity, its folder path and the values that its manifest descriptor
 * supplies. The folio and id are fixed at construction. updateWith replaces the manifest values
 * wholesale and tells listeners through the change signal. The root is kept as an absolute path
 * and rebuilt as a File through the statically injected FileUtils.
 */
package com.syvivik.GTG.model;

import com.syvivik.GTG.foliomodel.Tile;
import com.syvivik.GTG.model.vo.ArticleDescriptor;
import com.syvivik.GTG.utils.FileUtils;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * An article of a folio, read from the folder that holds its manifest and files.
 */
public class Article extends ModelObject<Article> {
    /**
     * Static, so injection must have filled it before any getRoot call; until then getRoot would
     * throw a NullPointerException.
     */
    @Inject static FileUtils _fileUtils;

    private final Folio _folio;
    private final String _id;
    private final String _localRoot;
    private String _title;
    private String _description;
    private String _author;
    private String _kicker;
    private boolean _isTrustedContent;
    private String _namedAnchor = null;
    /** The pages, in reading order, once the manifest is parsed. */
    private List<Tile> _tiles;

    public Article(Folio folio, String id, File root) {
        _folio = folio;
        _id = id;
        _localRoot = root.getAbsolutePath();
    }

    public Folio getFolio() {
        return _folio;
    }

    public String getId() {
        return _id;
    }

    /** The folder that holds the article's Folio.xml and its files. */
    public File getRoot() {
        return _fileUtils.createFile(_localRoot);
    }

    public String getTitle() {
        return _title;
    }

    public boolean isTrustedContent() {
        return _isTrustedContent;
    }

    public List<Tile> getTiles() {
        return _tiles;
    }

    /** The anchor to show when the article opens; it is shown once. */
    public String getAndResetNamedAnchor() {
        String anchor = _namedAnchor;
        _namedAnchor = null;
        return anchor;
    }

    /**
     * Takes the manifest's values.
     */
    public void updateWith(Object key, ArticleDescriptor descriptor) {
        // Unlike Folio.updateWith, every value is copied, nulls included, and the change is always
        // dispatched with an old value of null.
        _title = descriptor.title;
        _description = descriptor.description;
        _author = descriptor.author;
        _kicker = descriptor.kicker;
        _isTrustedContent = descriptor.isTrustedContent;
        _tiles = descriptor.tiles;
        dispatchChange("descriptor", null, descriptor);
    }
}
