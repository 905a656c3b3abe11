/*
 * Installs one instance of this class as HornRegistry's delegate. Repeated init calls are no-ops:
 * a volatile flag is checked before and inside the class lock. The delegate answers
 * enableThrowException by reading MRNCommonConfig.
 */
package com.meituan.android.mrn.config;

import com.facebook.infer.horn.HornRegistry;
import com.facebook.infer.horn.JarvisInternals;

public class MRNAnnotationHornConfigDelegate implements JarvisInternals {

    private static volatile boolean sIsInitialized = false;

    public static void init() {
        if (sIsInitialized) {
            return;
        }
        synchronized (MRNAnnotationHornConfigDelegate.class) {
            if (sIsInitialized) {
                return;
            }
            HornRegistry.setDelegate(new MRNAnnotationHornConfigDelegate());
            sIsInitialized = true;
        }
    }

    @Override
    public boolean enableThrowException() {
        return MRNCommonConfig.getInstance().enableAnnotationThrowException();
    }
}
