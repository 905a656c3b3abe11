/*
 * Supplies the debug panel's native modules to the host shell as a single React package.
 * getReactPackage returns a one-element list holding an anonymous ReactPackage. When React Native
 * calls that package's createNativeModules with the application context, it builds sixteen modules
 * covering dev tools, providers, updater, engine, bundle management, IO, logging, network,
 * storage, settings, scanning and feature management. No view managers are registered, so the
 * panel adds modules only.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.AppProviderModule;
import com.meituan.android.mrn.debug.module.CIPSModule;
import com.meituan.android.mrn.debug.module.CityProviderModule;
import com.meituan.android.mrn.debug.module.DeveloperSettingsModule;
import com.meituan.android.mrn.debug.module.IOModule;
import com.meituan.android.mrn.debug.module.LogCollectionModule;
import com.meituan.android.mrn.debug.module.MRNBundleInfoModule;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNDevModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.debug.module.MRNFeatureManagerModule;
import com.meituan.android.mrn.debug.module.MRNLoggerModule;
import com.meituan.android.mrn.debug.module.MRNScanModule;
import com.meituan.android.mrn.debug.module.MRNStorageManagerModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.debug.module.NetworkModule;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNDebugPanelPackage implements MRNReactPackageInterface {
    @Override
    public List<ReactPackage> getReactPackage() {
        // singletonList is immutable, and each call creates a new anonymous package instance.
        return Collections.<ReactPackage>singletonList(
                new ReactPackage() {
                    @Override
                    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
                        // Every module here is created fresh on each call and shares the one
                        // application context. The returned list has a fixed size.
                        return Arrays.<NativeModule>asList(
                                new MRNDevModule(reactApplicationContext),
                                new CityProviderModule(reactApplicationContext),
                                new AppProviderModule(reactApplicationContext),
                                new MRNUpdaterModule(reactApplicationContext),
                                new MRNEngineModule(reactApplicationContext),
                                new MRNBundleManagerModule(reactApplicationContext),
                                new IOModule(reactApplicationContext),
                                new MRNLoggerModule(reactApplicationContext),
                                new NetworkModule(reactApplicationContext),
                                new MRNStorageManagerModule(reactApplicationContext),
                                new CIPSModule(reactApplicationContext),
                                new DeveloperSettingsModule(reactApplicationContext),
                                new LogCollectionModule(reactApplicationContext),
                                new MRNScanModule(reactApplicationContext),
                                new MRNBundleInfoModule(reactApplicationContext),
                                new MRNFeatureManagerModule(reactApplicationContext));
                    }

                    @Override
                    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
                        // No custom views are exposed, so an empty immutable list is enough.
                        return Collections.emptyList();
                    }
                });

    }
}
