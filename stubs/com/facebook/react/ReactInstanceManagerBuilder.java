/* Stand-in for React Native (not served). */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private Application mApplication;
    private String mJSBundleFile;
    private DevSupportManager mDevSupportManager;
    private LifecycleState mInitialLifecycleState;
    private boolean mUseDeveloperSupport;
    private String mJSMainModulePath = "index";

    public ReactInstanceManagerBuilder setApplication(Application application) {
        mApplication = application;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        mPackages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
        mPackages.addAll(reactPackages);
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        mJSBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setDevSupportManager(DevSupportManager devSupportManager) {
        mDevSupportManager = devSupportManager;
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        mUseDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        mJSMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        mInitialLifecycleState = initialLifecycleState;
        return this;
    }

    /**
     * Unlike React Native, this build requires only the application: a missing initial lifecycle
     * state becomes BEFORE_CREATE, and no bundle is demanded when developer support is off.
     */
    public ReactInstanceManager build() {
        if (mApplication == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        ReactInstanceManager manager = new ReactInstanceManager(mApplication, mPackages, mJSBundleFile, mDevSupportManager, mInitialLifecycleState);
        if (mDevSupportManager == null && mUseDeveloperSupport) {
            manager.createDevSupportManager(mJSMainModulePath);
        }
        return manager;
    }
}
