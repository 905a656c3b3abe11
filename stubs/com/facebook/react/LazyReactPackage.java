/* Stand-in for React Native (not served): a package whose modules are made on first use. */
package com.facebook.react;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class LazyReactPackage implements ReactPackage {
    protected abstract List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext);

    public abstract ReactModuleInfoProvider getReactModuleInfoProvider();

    public Iterable<ModuleHolder> getNativeModuleIterator(ReactApplicationContext reactContext) {
        Map<String, ReactModuleInfo> infos = getReactModuleInfoProvider().getReactModuleInfos();
        List<ModuleHolder> holders = new ArrayList<>();
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            ReactModuleInfo info = infos.get(spec.getName());
            holders.add(info == null ? new ModuleHolder(spec.getProvider().get()) : new ModuleHolder(info, spec.getProvider()));
        }
        return holders;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            modules.add(spec.getProvider().get());
        }
        return modules;
    }

    /**
     * Always empty here, while React Native's LazyReactPackage builds view managers from its own
     * list of view-manager specs, which this stub lacks.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
