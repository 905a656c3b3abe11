/*
 * Stand-in for React Native's ReactRootView (not served): a plain FrameLayout that starts a JS application on an
 * instance. No JS runs, so nothing is rendered into it; it registers with the UIManager once the context is ready.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ReactRoot;
import com.facebook.react.uimanager.RootView;
import com.facebook.react.uimanager.UIManagerModule;

public class ReactRootView extends FrameLayout implements RootView, ReactRoot {
    /** Told when the root view's application was started. */
    public interface ReactRootViewEventListener {
        void onAttachedToReactInstance(ReactRootView rootView);
    }

    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;
    private ReactRootViewEventListener mRootViewEventListener;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        UiThreadUtil.assertOnUiThread();
        if (mReactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        mReactInstanceManager = reactInstanceManager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    void onContextReady(ReactContext context) {
        if (mRootViewTag == 0) {
            UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
            if (uiManager != null) {
                mRootViewTag = uiManager.addRootView(this);
            }
        }
        if (mRootViewEventListener != null) {
            mRootViewEventListener.onAttachedToReactInstance(this);
        }
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
        mRootViewTag = 0;
    }

    public void setEventListener(ReactRootViewEventListener eventListener) {
        mRootViewEventListener = eventListener;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    @Override
    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public void setAppProperties(Bundle appProperties) {
        mAppProperties = appProperties;
    }

    @Override
    public String getJSModuleName() {
        return mJSModuleName;
    }

    @Override
    public int getRootViewTag() {
        return mRootViewTag;
    }

    @Override
    public void setRootViewTag(int rootViewTag) {
        mRootViewTag = rootViewTag;
    }

    @Override
    public ViewGroup getRootViewGroup() {
        return this;
    }

    /**
     * Empty in this stub, whereas React Native passes the gesture to its JS touch dispatcher so
     * the JS side gets a cancel for the touch.
     */
    @Override
    public void onChildStartedNativeGesture(MotionEvent androidEvent) {
    }

    @Override
    public void handleException(Throwable t) {
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (context != null) {
            context.handleException(t instanceof Exception ? (Exception) t : new RuntimeException(t));
        } else {
            throw new RuntimeException(t);
        }
    }
}
