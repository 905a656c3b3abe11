/* Stand-in for React Native (not served): a package whose modules are made by name on first use. */
package com.facebook.react;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TurboReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        throw new UnsupportedOperationException("In case of TurboModules, createNativeModules is not supported");
    }

    public abstract NativeModule getModule(String name, ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    public Iterable<ModuleHolder> getNativeModuleIterator(final ReactApplicationContext reactContext) {
        List<ModuleHolder> holders = new ArrayList<>();
        for (final ReactModuleInfo info : getReactModuleInfoProvider().getReactModuleInfos().values()) {
            holders.add(new ModuleHolder(info, () -> getModule(info.name(), reactContext)));
        }
        return holders;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Always an empty list in this stub, whereas React Native's TurboReactPackage builds view
        // managers from the specs its getViewManagers returns.
        return Collections.emptyList();
    }
}
