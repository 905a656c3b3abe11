/* Stand-in for the new-architecture React Native fork (not served): its vertical scroll view (ReactScrollView) under the shrunk name. */
package com.facebook.newarch.react.views.scroll;

import androidx.annotation.Nullable;

import com.facebook.newarch.react.bridge.ReactContext;

public class j extends ReactScrollView {
    public j(ReactContext context, @Nullable ScrollViewListener scrollListener) {
        super(context, scrollListener);
    }
}
