/* Stand-in for React Native's bridge (not served): a module name and how to make it. */
package com.facebook.react.bridge;

import javax.inject.Provider;

public class ModuleSpec {
    private final String mName;
    private final Provider<? extends NativeModule> mProvider;

    public ModuleSpec(String name, Provider<? extends NativeModule> provider) {
        mName = name;
        mProvider = provider;
    }

    public static ModuleSpec nativeModuleSpec(String name, Provider<? extends NativeModule> provider) {
        return new ModuleSpec(name, provider);
    }

    public String getName() {
        return mName;
    }

    public Provider<? extends NativeModule> getProvider() {
        return mProvider;
    }
}
