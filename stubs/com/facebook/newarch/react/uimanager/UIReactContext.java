/* Stand-in for the new-architecture React Native fork (not served): the context of a self-rendered surface's views. */
package com.facebook.newarch.react.uimanager;

import android.content.Context;

import com.facebook.newarch.react.bridge.ReactApplicationContext;

public class UIReactContext extends ThemedReactContext {
    public UIReactContext(ReactApplicationContext reactApplicationContext, Context base, String moduleName, int surfaceId) {
        super(reactApplicationContext, base, moduleName, surfaceId);
    }
}
