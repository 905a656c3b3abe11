package com.meituan.msi.util;

import androidx.annotation.Nullable;

import com.meituan.msi.log.ApiLog;

import java.lang.reflect.Method;

/**
 * Calls methods the SDK hides.
 */
public class ReflectUtil {

    /**
     * Calls cls's method name on target (null for a static one); null when it cannot be called.
     */
    @Nullable
    public static Object invoke(Class<?> cls, String name, Object target, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            ApiLog.loganLogic("reflect " + cls.getName() + "." + name + " failed: " + e);
            return null;
        }
    }
}
