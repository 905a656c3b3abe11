/* Stand-in for React Native's bridge (not served): the native modules of one instance, by name and by class. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeModuleRegistry {
    private final Map<String, ModuleHolder> mModules = new LinkedHashMap<>();

    public synchronized void register(ModuleHolder holder) {
        ModuleHolder existing = mModules.get(holder.getName());
        if (existing != null && !holder.getCanOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + holder.getName() + " tried to override "
                    + existing.getClassName() + ". Check the getPackages() method in MainApplication.java, it might be "
                    + "that module is being created twice. If this was your intention, set canOverrideExistingModule=true");
        }
        mModules.put(holder.getName(), holder);
    }

    public synchronized boolean hasModule(String name) {
        return mModules.containsKey(name);
    }

    public synchronized NativeModule getModule(String name) {
        ModuleHolder holder = mModules.get(name);
        // A name with no registered module gives null in this stub, unlike React Native, whose
        // registry fails an assertion for an unknown name.
        return holder == null ? null : holder.getModule();
    }

    public synchronized <T extends NativeModule> T getModule(Class<T> moduleInterface) {
        for (ModuleHolder holder : mModules.values()) {
            NativeModule module = holder.getModule();
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public synchronized Collection<NativeModule> getAllModules() {
        List<NativeModule> modules = new ArrayList<>();
        for (ModuleHolder holder : mModules.values()) {
            modules.add(holder.getModule());
        }
        return modules;
    }

    public synchronized void destroy() {
        for (ModuleHolder holder : mModules.values()) {
            holder.destroy();
        }
    }
}
