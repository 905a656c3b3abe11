/* Stand-in for React Native (not served). */
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewParent;

public class RootViewUtil {
    public static RootView getRootView(View reactView) {
        View current = reactView;
        while (true) {
            if (current instanceof RootView) {
                return (RootView) current;
            }
            // A null view throws here; React Native returns null.
            ViewParent next = current.getParent();
            if (!(next instanceof View)) {
                return null;
            }
            current = (View) next;
        }
    }
}
