/*
 * Finds the MRNInstance whose React instance manager currently holds a given ReactContext,
 * scanning every instance from MRNInstanceManager. Contexts are matched by reference identity, not
 * equals.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstanceManager;

import java.util.List;

public class MRNEngineUtils {

    /**
     * Returns null for a null context, when nothing matches, or when the lookup throws; exceptions
     * are printed and not rethrown. The first match in getAllInstances order wins.
     */
    public static MRNInstance getMRNInstanceByReactContext(ReactContext reactContext) {
        if (reactContext == null) {
            return null;
        }
        try {
            MRNInstanceManager instanceManager = MRNInstanceManager.getInstance();
            List<MRNInstance> instances = instanceManager.getAllInstances();
            for (MRNInstance instance : instances) {
                if (reactContextEquals(instance, reactContext)) {
                    return instance;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null-safe on both the instance and its manager, so an instance without a manager never
     * matches.
     */
    static boolean reactContextEquals(MRNInstance instance, ReactContext reactContext) {
        return instance != null &&
                instance.getReactInstanceManager() != null &&
                instance.getReactInstanceManager().getCurrentReactContext() == reactContext;
    }

    /**
     * Only narrows the parameter type and otherwise behaves exactly like
     * getMRNInstanceByReactContext.
     */
    public static MRNInstance getCurrentMRNInstance(ReactApplicationContext reactContext) {
       return getMRNInstanceByReactContext(reactContext);
    }

}
