/* Stand-in for React Native's bridge (not served): a module name and how to make it. */
package com.facebook.react.bridge;



public class ModuleSpec {
    private final String mName;
    private final ModuleProvider<? extends NativeModule> mProvider;

    public ModuleSpec(String name, ModuleProvider<? extends NativeModule> provider) {
        mName = name;
        mProvider = provider;
    }

    public static ModuleSpec nativeModuleSpec(String name, ModuleProvider<? extends NativeModule> provider) {
        return new ModuleSpec(name, provider);
    }

    public String getName() {
        return mName;
    }

    public ModuleProvider<? extends NativeModule> getProvider() {
        return mProvider;
    }
}
