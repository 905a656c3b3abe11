/* Stand-in for the React Native fork's root view (not served): the container's root view. */
package com.facebook.react;

import android.content.Context;
import android.util.AttributeSet;

public class MRNRootView extends ReactRootView {
    public MRNRootView(Context context) {
        super(context);
    }

    public MRNRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
