/* Stand-in for React Native's bridge (not served): holds a native module, created on first use. */
package com.facebook.react.bridge;

import com.facebook.react.module.model.ReactModuleInfo;



public class ModuleHolder {
    private final String mName;
    private final boolean mCanOverrideExistingModule;
    private final boolean mCxxModule;
    private final boolean mTurboModule;
    private ModuleProvider<? extends NativeModule> mProvider;
    private NativeModule mModule;
    private boolean mInitialized;

    public ModuleHolder(ReactModuleInfo moduleInfo, ModuleProvider<? extends NativeModule> provider) {
        mName = moduleInfo.name();
        mCanOverrideExistingModule = moduleInfo.canOverrideExistingModule();
        mCxxModule = moduleInfo.isCxxModule();
        mTurboModule = moduleInfo.isTurboModule();
        mProvider = provider;
    }

    public ModuleHolder(NativeModule nativeModule) {
        mName = nativeModule.getName();
        mCanOverrideExistingModule = nativeModule.canOverrideExistingModule();
        mCxxModule = false;
        mTurboModule = nativeModule instanceof com.facebook.react.turbomodule.core.interfaces.TurboModule;
        mModule = nativeModule;
    }

    public String getName() {
        return mName;
    }

    public boolean getCanOverrideExistingModule() {
        return mCanOverrideExistingModule;
    }

    public boolean isCxxModule() {
        return mCxxModule;
    }

    public boolean isTurboModule() {
        return mTurboModule;
    }

    /**
     * Builds and initializes the module just to read its class name; React Native's holder takes
     * the class name from ReactModuleInfo instead.
     */
    public String getClassName() {
        return getModule().getClass().getSimpleName();
    }

    public synchronized boolean hasInstance() {
        return mModule != null;
    }

    public synchronized NativeModule getModule() {
        if (mModule == null) {
            mModule = mProvider.get();
            mProvider = null;
        }
        // Initializes the module on the first get, whereas React Native waits until the instance
        // marks its modules initializable.
        if (!mInitialized) {
            mInitialized = true;
            mModule.initialize();
        }
        return mModule;
    }

    public synchronized void destroy() {
        if (mModule != null) {
            mModule.invalidate();
        }
    }
}
