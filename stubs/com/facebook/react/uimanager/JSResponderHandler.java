/* Stand-in for React Native (not served): which view JS made the touch responder. */
package com.facebook.react.uimanager;

public class JSResponderHandler {
    private volatile int mCurrentViewTag = -1;

    public void setJSResponder(int viewTag) {
        mCurrentViewTag = viewTag;
    }

    public void clearJSResponder() {
        mCurrentViewTag = -1;
    }

    public int getJSResponderViewTag() {
        return mCurrentViewTag;
    }
}
