/*
 * Carries a white-screen reason as a message and an error code, with one subclass for each source.
 */
package com.meituan.msc.modules.reporter.whitescreen;

public class WhiteScreenReason {
    protected String message;
    protected int errorCode;

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Sets only the message, so getErrorCode returns 0.
     */
    public static final class JsErrorReason extends WhiteScreenReason {
        public JsErrorReason(String msg) {
            message = msg;
        }
    }

    public static final class LoadRateReason extends WhiteScreenReason {
        public LoadRateReason(String msg, int errorCode) {
            message = msg;
            this.errorCode = errorCode;
        }
    }
}
