/*
 * Registers MSI-backed components with React Native, creating one MSIViewManager per MRN component
 * name from MRNMSIAdapter and no native modules. Asking for the component names here runs the
 * adapter's lazy build when its cache is still empty.
 */
package com.meituan.android.mrn.module.msi.msiviews;

import androidx.annotation.NonNull;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MRNMSIPackage implements ReactPackage {

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactApplicationContext) {
        // Names are MRN-prefixed, for example "MRNVideo", and each becomes its own view manager.
        Set<String> componentList = MRNMSIAdapter.getMrnMsiComponents();
        List<ViewManager> msiViewManagers = new ArrayList<>();
        for (String componentName : componentList) {
            MSIViewManager msiViewManager = new MSIViewManager(componentName, reactApplicationContext);
            msiViewManagers.add(msiViewManager);
        }
        // An empty result is only logged; the empty list is still returned.
        if (msiViewManagers.isEmpty()) {
            FLog.g("[MRNMSIPackage@createViewManagers]", "msiViewManagers empty");
        }
        return msiViewManagers;
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactApplicationContext) {
        return new ArrayList<>();
    }
}
