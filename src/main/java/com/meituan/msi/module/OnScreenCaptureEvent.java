/*
 * Forwards screenshot notifications from the inherited capture-screen listener to the container as
 * an event with an empty body, but only while a dispatcher is registered. Registering sets the
 * dispatcher and starts listening; unregistering stops listening and clears it.
 */
package com.meituan.msi.module;

import android.content.Context;

import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.api.capturescreen.BaseListenCaptureScreen;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.dispather.IMsiDispatcher;

/**
 * Sends "onUserCaptureScreen" when the user takes a screenshot while the app is in front.
 */
public class OnScreenCaptureEvent extends BaseListenCaptureScreen implements ApiModule {
    private volatile IMsiDispatcher dispatcher;

    @Override
    public void setMsiContext(com.meituan.msi.bean.MsiContext context) {
    }

    @Override
    public void register(Context context, IMsiDispatcher dispatcher) {
        // Set before listening starts, so a screenshot reported right away is not dropped.
        this.dispatcher = dispatcher;
        register();
    }

    @Override
    public void unRegister(Context context) {
        unRegister();
        dispatcher = null;
    }

    @Override
    public void onUserCaptureScreen() {
        // Read once into a local so that an unRegister on another thread cannot null the
        // dispatcher between the check and the call.
        IMsiDispatcher current = dispatcher;
        if (current != null) {
            current.dispatchEvent(ON_USER_CAPTURE_SCREEN, new EmptyResponse());
        }
    }

    @Override
    public boolean isActivityAtForeground() {
        return dispatcher != null;
    }

    @Override
    public Context getContext() {
        return ApiPortalGlobalEnv.getContext();
    }
}
