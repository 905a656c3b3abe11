package com.meituan.android.risk.mtretrofit.utils;

import android.content.Context;

import com.meituan.android.singleton.ContextSingleton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The risk SDK's helpers: the app context, which app this is, and reflective calls into account
 * and device classes that only some apps hold (a missing class or member throws).
 */
public final class RiskUtils {

    private static final RiskUtils DEFAULT = new RiskUtils();

    private RiskUtils() {
    }

    /** The shared helper that request interceptors are given. */
    public static RiskUtils getDefault() {
        return DEFAULT;
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    public static boolean isDianpingApp(Context context) {
        return context != null && context.getPackageName().startsWith("com.dianping");
    }

    public static Object invokeStaticMethod(String className, String methodName) throws ReflectiveOperationException {
        Method method = Class.forName(className).getMethod(methodName);
        return method.invoke(null);
    }

    public static Object invokeMethod(String methodName, Object target, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
        return target.getClass().getMethod(methodName, types).invoke(target, args);
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
        return Class.forName(className).getConstructor(types).newInstance(args);
    }

    public static Object getFieldValue(String fieldName, Object target) throws ReflectiveOperationException {
        Field field = target.getClass().getField(fieldName);
        return field.get(target);
    }
}
