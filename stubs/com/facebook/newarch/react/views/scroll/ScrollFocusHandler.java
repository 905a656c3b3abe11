/* Stand-in for the new-architecture React Native fork (not served): a scroll view's part that re-checks its visible children when its window gains or loses focus (counted here). */
package com.facebook.newarch.react.views.scroll;

public class ScrollFocusHandler {
    private int mFocusChanges;

    public static void handleWindowFocus(ScrollFocusHandler handler) {
        handler.mFocusChanges++;
    }

    public int getFocusChanges() {
        return mFocusChanges;
    }
}
