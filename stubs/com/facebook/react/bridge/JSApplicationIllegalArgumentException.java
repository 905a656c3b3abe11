/* Stand-in for React Native's bridge (not served). */
package com.facebook.react.bridge;

/**
 * This extends RuntimeException in this stub, unlike React Native, where it extends
 * JSApplicationCausedNativeException.
 */
public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }

    public JSApplicationIllegalArgumentException(String detailMessage, Throwable t) {
        super(detailMessage, t);
    }
}
