/* Stand-in for the new-architecture React Native fork (not served): the view-group manager's shared removeAllViews, under its shrunk name. */
package com.facebook.newarch.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public final class h {
    private h() {
    }

    /** Removes the children of parent one by one, last first, through the manager. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(ViewGroupManager manager, View parent) {
        for (int i = manager.getChildCount((ViewGroup) parent) - 1; i >= 0; i--) {
            manager.removeViewAt((ViewGroup) parent, i);
        }
    }
}
