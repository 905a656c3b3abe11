package com.meituan.android.risk.mapi.utils;

import android.content.Context;

import com.meituan.android.singleton.ContextSingleton;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The MApi risk helpers: the app context, whether the app signs in through the account service,
 * and reflective calls into account classes that only some apps hold (a missing class or member
 * throws).
 */
public final class RiskUtils {

    private RiskUtils() {
    }

    public static Context getContext() {
        return ContextSingleton.getInstance();
    }

    /** The account service (and its dpid) belongs to the com.dianping apps. */
    public static boolean isAccountServiceApp(Context context) {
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
