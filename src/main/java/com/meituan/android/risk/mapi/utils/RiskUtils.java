package com.meituan.android.risk.mapi.utils;

import android.content.Context;

/**
 * The MApi risk helpers: the same as the risk SDK's helpers (the app context, reflective calls into
 * account classes that only some apps hold, a missing class or member throws), under the names
 * the MApi side calls.
 */
public final class RiskUtils {

    private RiskUtils() {
    }

    public static Context getContext() {
        return com.meituan.android.risk.mtretrofit.utils.RiskUtils.getContext();
    }

    /** The account service (and its dpid) belongs to the com.dianping apps. */
    public static boolean isAccountServiceApp(Context context) {
        return com.meituan.android.risk.mtretrofit.utils.RiskUtils.isDianpingApp(context);
    }

    public static Object invokeStaticMethod(String className, String methodName) throws ReflectiveOperationException {
        return com.meituan.android.risk.mtretrofit.utils.RiskUtils.invokeStaticMethod(className, methodName);
    }

    public static Object invokeMethod(String methodName, Object target, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
        return com.meituan.android.risk.mtretrofit.utils.RiskUtils.invokeMethod(methodName, target, types, args);
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
        return com.meituan.android.risk.mtretrofit.utils.RiskUtils.newInstance(className, types, args);
    }

    public static Object getFieldValue(String fieldName, Object target) throws ReflectiveOperationException {
        return com.meituan.android.risk.mtretrofit.utils.RiskUtils.getFieldValue(fieldName, target);
    }
}
