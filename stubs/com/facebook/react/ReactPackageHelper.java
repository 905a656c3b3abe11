/* Stand-in for React Native (not served): the modules of a plain package, as holders. */
package com.facebook.react;

import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class ReactPackageHelper {
    public static Iterable<ModuleHolder> getNativeModuleIterator(ReactPackage reactPackage,
            ReactApplicationContext reactApplicationContext, ReactInstanceManager reactInstanceManager) {
        List<ModuleHolder> holders = new ArrayList<>();
        List<NativeModule> modules = reactPackage.createNativeModules(reactApplicationContext);
        if (modules != null) {
            for (NativeModule module : modules) {
                holders.add(new ModuleHolder(module));
            }
        }
        return holders;
    }
}
