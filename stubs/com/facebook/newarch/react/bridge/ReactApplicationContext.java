/* Stand-in for the new-architecture React Native fork (not served): the context of one React instance, wrapping the app; MRN's module interfaces take it as the plain React one. */
package com.facebook.newarch.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends com.facebook.react.bridge.ReactApplicationContext {
    public ReactApplicationContext(Context context) {
        super(context);
    }
}
