/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

import java.util.Comparator;

public class ViewAtIndex {
    /** Orders by index, the order children are added in. */
    public static final Comparator<ViewAtIndex> COMPARATOR = (lhs, rhs) -> lhs.mIndex - rhs.mIndex;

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
