/*
 * Gives a bus service its service name and the React context's current activity, which is read on
 * each call and so may be null when no activity is current.
 */
package com.meituan.android.sakbus.mrn;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meituan.android.sakbus.service.BusContext;

public final class ReactBusContext implements BusContext {

    private String serviceName;

    private ReactApplicationContext reactContext;

    public ReactBusContext(String serviceName, ReactApplicationContext reactContext) {
        this.serviceName = serviceName;
        this.reactContext = reactContext;
    }

    public final Activity getActivity() {
        return reactContext.getCurrentActivity();
    }

    public final String getServiceName() {
        return serviceName;
    }
}
