/*
 * React package that registers no native modules and one view manager,
 * RCTRelatedSuggestionViewManager, which makes the suggestion view usable from JavaScript.
 */
package com.meituan.android.pt.mtsuggestion.mrn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ViewOnlyReactPackage implements ReactPackage {
    @Override
    public final List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public final List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager is created on every call; the package holds no state.
        return Arrays.asList(
                new ViewManager[]{new RCTRelatedSuggestionViewManager()}
        );
    }
}
