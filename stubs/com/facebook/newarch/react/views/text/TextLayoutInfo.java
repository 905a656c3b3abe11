/* Stand-in for the new-architecture React Native fork (not served): where the engine placed a laid-out text inside its box. */
package com.facebook.newarch.react.views.text;

import android.graphics.PointF;

public class TextLayoutInfo {
    private final PointF mOrigin;

    public TextLayoutInfo(PointF origin) {
        mOrigin = origin;
    }

    public PointF getOrigin() {
        return mOrigin;
    }
}
