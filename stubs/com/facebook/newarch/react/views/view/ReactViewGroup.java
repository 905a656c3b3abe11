/* Stand-in for the new-architecture React Native fork (not served): its plain container view (the fork's g under its full name). */
package com.facebook.newarch.react.views.view;

import android.content.Context;

public class ReactViewGroup extends g {
    public ReactViewGroup(Context context) {
        super(context);
    }
}
