/* Stand-in for React Native (not served): the context views of one root are created in. */
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext mReactApplicationContext;
    private final String mModuleName;
    private final int mSurfaceId;
    private ReactRoot mReactRoot;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        this(reactApplicationContext, base, null, -1);
    }

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base, String moduleName, int surfaceId) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
        mModuleName = moduleName;
        mSurfaceId = surfaceId;
    }

    @Override
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mReactApplicationContext.addLifecycleEventListener(listener);
    }

    @Override
    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mReactApplicationContext.removeLifecycleEventListener(listener);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return mReactApplicationContext.getJSModule(jsInterface);
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return mReactApplicationContext.getNativeModule(nativeModuleInterface);
    }

    @Override
    public CatalystInstance getCatalystInstance() {
        return mReactApplicationContext.getCatalystInstance();
    }

    @Override
    public boolean hasCurrentActivity() {
        return mReactApplicationContext.hasCurrentActivity();
    }

    @Override
    public Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    @Override
    public void runOnUiQueueThread(Runnable runnable) {
        mReactApplicationContext.runOnUiQueueThread(runnable);
    }

    @Override
    public boolean runOnJSQueueThread(Runnable runnable) {
        return mReactApplicationContext.runOnJSQueueThread(runnable);
    }

    @Override
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        mReactApplicationContext.runOnNativeModulesQueueThread(runnable);
    }

    @Override
    public void handleException(Exception e) {
        mReactApplicationContext.handleException(e);
    }

    public ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    public ReactRoot getReactRoot() {
        return mReactRoot;
    }

    void setReactRoot(ReactRoot reactRoot) {
        mReactRoot = reactRoot;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public int getSurfaceId() {
        return mSurfaceId;
    }

    public int getSurfaceID() {
        return mSurfaceId;
    }
}
