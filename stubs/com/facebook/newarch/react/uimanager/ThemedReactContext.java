/* Stand-in for the new-architecture React Native fork (not served): the context of the views of one surface (the fork's Y under its full name). */
package com.facebook.newarch.react.uimanager;

import android.content.Context;

import com.facebook.newarch.react.bridge.ReactApplicationContext;

public class ThemedReactContext extends Y {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base, String moduleName, int surfaceId) {
        super(reactApplicationContext, base, moduleName, surfaceId);
    }
}
