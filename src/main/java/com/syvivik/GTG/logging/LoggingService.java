/*
 * Hands out LogBuilders that gather one client event's fields through chained setters and write
 * them as one warning line in the LOGGING category. The service keeps no state; each builder holds
 * its own fields.
 */
package com.syvivik.GTG.logging;

import com.syvivik.GTG.debug.log.DpsLog;
import com.syvivik.GTG.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Writes client events (errors met while reading folios) to the log.
 */
@Singleton
public class LoggingService {

    /**
     * The event kinds a builder can carry; the error type and reason enums below qualify the
     * event.
     */
    public enum ClientEvent {
        VIEWER_ARTICLE_ERROR
    }

    public enum ClientEventErrorType {
        MISSING_DATA, XML_PARSE
    }

    public enum ClientEventUnderlyingReason {
        CANNOT_LOAD_ARTICLE
    }

    @Inject
    public LoggingService() {
    }

    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }

    /**
     * One event, built field by field and written by send().
     */
    public static class LogBuilder {
        private String _issueId;
        private String _articleId;
        private ClientEvent _clientEvent;
        private ClientEventErrorType _errorType;
        private ClientEventUnderlyingReason _underlyingReason;

        /**
         * Package-private, so code outside the package gets builders through createLogBuilder.
         */
        LogBuilder() {
        }

        public LogBuilder setIssueId(String issueId) {
            _issueId = issueId;
            return this;
        }

        public LogBuilder setArticleId(String articleId) {
            _articleId = articleId;
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent) {
            _clientEvent = clientEvent;
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            _errorType = errorType;
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason underlyingReason) {
            _underlyingReason = underlyingReason;
            return this;
        }

        /**
         * Fields never set are passed as null; send clears nothing, so a builder can be sent
         * again, or changed and resent.
         */
        public void send() {
            DpsLog.w(DpsLogCategory.LOGGING, "event=%s errorType=%s reason=%s issueId=%s articleId=%s",
                    _clientEvent, _errorType, _underlyingReason, _issueId, _articleId);
        }
    }
}
