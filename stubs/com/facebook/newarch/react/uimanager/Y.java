/* Stand-in for the new-architecture React Native fork (not served): the context of the views of one surface, under its shrunk name (ThemedReactContext is the full name). */
package com.facebook.newarch.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.newarch.react.bridge.ReactApplicationContext;
import com.facebook.newarch.react.bridge.ReactContext;

public class Y extends ReactContext {
    private final ReactApplicationContext mReactApplicationContext;
    private final String mModuleName;
    private final int mSurfaceId;

    public Y(ReactApplicationContext reactApplicationContext, Context base, String moduleName, int surfaceId) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
        mModuleName = moduleName;
        mSurfaceId = surfaceId;
    }

    public ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public int getSurfaceId() {
        return mSurfaceId;
    }

    @Override
    public Activity getCurrentActivity() {
        return mReactApplicationContext == null ? null : mReactApplicationContext.getCurrentActivity();
    }
}
