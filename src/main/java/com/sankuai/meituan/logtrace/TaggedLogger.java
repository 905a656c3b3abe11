/*
 * Binds a fixed tag and prefix so callers pass only the message; each level method forwards to the
 * matching TteLogger call, which decides whether it is written.
 */
package com.sankuai.meituan.logtrace;

final class TaggedLogger {
    private final String tag;
    private final String prefix;

    public TaggedLogger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }

    /**
     * No space follows the bracket, so prefix "net" and message "ok" give "[net]ok".
     */
    private String formatMessage(String message) {
        return "[" + prefix + "]" + message;
    }

    public final void debug(String message) {
        TteLogger.debug(tag, formatMessage(message));
    }

    public final void error(String message, Throwable exception) {
        TteLogger.error(tag, formatMessage(message), exception);
    }

    public final void info(String message) {
        TteLogger.info(tag, formatMessage(message));
    }

    public final void verbose(String message) {
        TteLogger.verbose(tag, formatMessage(message));
    }

    public final void warn(String message, Throwable exception) {
        TteLogger.warn(tag, formatMessage(message), exception);
    }
}
