/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String msg) {
        super(msg);
    }

    public IllegalViewOperationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
