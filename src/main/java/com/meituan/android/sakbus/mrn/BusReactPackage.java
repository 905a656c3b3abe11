/*
 * Registers one native module, BusNativeBridge, and one view manager, BusReactComponent, for a
 * React instance.
 */
package com.meituan.android.sakbus.mrn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public final class BusReactPackage implements ReactPackage {


    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Each call creates a new bridge bound to the given context, so every React instance gets
        // its own module.
        List<NativeModule> result = new ArrayList<>();
        result.add(
                new BusNativeBridge(
                        reactContext
                )
        );
        return result;
    }


    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The view manager gets no context here. It records one when createViewInstance runs.
        List<ViewManager> result = new ArrayList<>();
        result.add(
                new BusReactComponent()
        );
        return result;
    }
}
