/*
 * Parses an article's Folio.xml manifest and loads the result into that Article as an Operation.
 * doWork builds the manifest path from the article's root folder and opens it through the injected
 * stream factory. It reads the file with the binding flag given at construction and hands the
 * descriptor to the article. A missing file or a parse failure is reported to the logging service
 * and the debug log, then rethrown.
 */
package com.syvivik.GTG.library.operation;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;
import com.syvivik.GTG.foliomodel.parser.FolioReaderException;
import com.syvivik.GTG.foliomodel.parser.FolioXmlReader;
import com.syvivik.GTG.logging.LoggingService;
import com.syvivik.GTG.model.Article;
import com.syvivik.GTG.model.vo.ArticleDescriptor;
import com.syvivik.GTG.persistence.PersistenceManager;
import com.syvivik.GTG.utils.FileUtils;
import com.syvivik.GTG.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * ArticleParse Operation
 *
 * Represents a operation of parsing Folio.xml and populating generated Article data model
 */
public class ArticleParse extends Operation<Void> {

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    StreamFactory _streamFactory;

    @Inject
    FileUtils _fileUtils;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    LoggingService _loggingService;

    private Article _article;
    /**
     * Passed straight to readArticleFolioXml, which decides what the flag changes.
     */
    boolean _isRightBinding = false;

    /**
     *
     * Constructor
     * Creates new ArticleParse operation for specified and loaded article
     *
     * @param article - Article to parse
     */
    public ArticleParse(Article article, boolean isRightBinding) {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        // Registers the article as the owner of this operation with the Operation base class.
        setOwner(_article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {
        // Declared before the try so the FileNotFoundException handler can put the path in its log
        // message.
        String articleManifestPath = null;
        try {
            File articleFolder = _article.getRoot();
            // For example, a root of /data/a1 on a system whose separator is '/' gives
            // /data/a1/Folio.xml.
            articleManifestPath = articleFolder.getAbsolutePath() + File.separatorChar + "Folio.xml";
            File articleManifest = _fileUtils.createFile(articleManifestPath);

            InputStream folioXmlStream = _streamFactory.createFileInputStream(articleManifest);
            ArticleDescriptor descriptor = _folioXmlReader.readArticleFolioXml(folioXmlStream, articleFolder, _isRightBinding);
            // _key comes from the Operation base class and is passed along with the parsed
            // descriptor.
            _article.updateWith(_key, descriptor);
        } catch (FileNotFoundException e) {
            // Logged as missing data with the folio's id and the article's id, after which the
            // exception is rethrown unchanged.
            _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
            .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
            .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
            .setArticleId(_article.getId())
            .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
            .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Article manifest was not found %s", articleManifestPath);
            throw e;
        } catch (FolioReaderException e) {
            // The same report as above, typed as an XML parse error; exceptions of any other type
            // skip both handlers and propagate without logging.
            _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
            .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
            .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
            .setArticleId(_article.getId())
            .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
            .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e, "Exception thrown while reading folio.");
            throw e;
        }
    }
}
