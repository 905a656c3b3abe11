/*
 * Packages the pull-to-refresh view manager for React Native. It supplies no native modules and
 * exactly one view manager.
 */
package com.meituan.android.mrn.component;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.pullrefresh.PullRefreshManager;

import java.util.Collections;
import java.util.List;

public class MRNPullRefreshPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return null;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call builds one new PullRefreshManager and wraps it in an immutable single-element
        // list.
        return Collections.<ViewManager>singletonList(
            new PullRefreshManager()
        );
    }
}
