/* Stand-in for React Native (not served). */
package com.facebook.react.bridge;

public class JSApplicationCausedNativeException extends RuntimeException {
    public JSApplicationCausedNativeException(String detailMessage, Throwable t) {
        super(detailMessage, t);
    }
}
