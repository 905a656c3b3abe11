/* Stand-in for the new-architecture React Native fork (not served): a prop or argument from JS that a native module or view manager refuses. */
package com.facebook.newarch.react.bridge;

public class JSApplicationIllegalArgumentException extends com.facebook.react.bridge.JSApplicationIllegalArgumentException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
