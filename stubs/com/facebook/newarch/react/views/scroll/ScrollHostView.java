/* Stand-in for the new-architecture React Native fork (not served): the Android vertical scroll view that hosts a self-rendered scroll node's children. */
package com.facebook.newarch.react.views.scroll;

import android.content.Context;
import android.widget.ScrollView;

public class ScrollHostView extends ScrollView {
    public ScrollHostView(Context context) {
        super(context);
    }
}
