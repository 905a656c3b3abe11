/* Stand-in for the new-architecture React Native fork (not served): the context of one React instance, wrapping the app. */
package com.facebook.newarch.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
