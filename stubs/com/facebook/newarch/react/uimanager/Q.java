/* Stand-in for the new-architecture React Native fork (not served): RootViewUtil under its shrunk name (a: the React root a view sits in, or null). */
package com.facebook.newarch.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.RootView;
import com.facebook.react.uimanager.RootViewUtil;

public final class Q {
    public static RootView a(View view) {
        return RootViewUtil.getRootView(view);
    }
}
