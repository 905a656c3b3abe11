/*
 * Detects at run time whether WXAPIFactory is present on the classpath.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.common.annotation.NeedDependency;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Checks whether the WeChat OpenSDK classes can be loaded
 */
public final class DependencyUtils {
    public interface DependencyProvider {
    }

    public static boolean isDependencyAvailable(DependencyProvider provider) {
        try {
            // Touching the class literal makes it load; if the class is absent, the resulting
            // error is caught and reported as false.
            WXAPIFactory.class.getAnnotation(NeedDependency.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
