/* Stand-in for the new-architecture React Native fork (not served): its plain container view (ReactViewGroup) under the shrunk name; with no layout engine, children are laid out as in a FrameLayout. */
package com.facebook.newarch.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout {
    public g(Context context) {
        super(context);
    }
}
