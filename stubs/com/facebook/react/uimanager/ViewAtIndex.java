/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

public class ViewAtIndex {
    public final int mTag;
    public final int mIndex;

    public ViewAtIndex(int tag, int index) {
        mTag = tag;
        mIndex = index;
    }

    @Override
    public String toString() {
        return "[" + mTag + ", " + mIndex + "]";
    }
}
