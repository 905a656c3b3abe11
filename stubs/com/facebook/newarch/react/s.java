/* Stand-in for the new-architecture React Native fork (not served): under its shrunk name, the view that takes its nested-scrolling children's scrolls (a plain frame here). */
package com.facebook.newarch.react;

import android.content.Context;
import android.widget.FrameLayout;

public class s extends FrameLayout {
    public s(Context context) {
        super(context);
    }
}
