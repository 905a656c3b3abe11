/*
 * Reads the name from a class's ModuleName annotation and returns null when the annotation is
 * absent or reading it throws; the exception is logged. With throwIfMissing set, a null or empty
 * name becomes a RuntimeException that names the class.
 */
package com.meituan.msc.modules.manager;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

final class ModuleNameHelper {
    public static <T> String getModuleName(Class<T> clazz, boolean throwIfMissing) throws RuntimeException {
        String name = null;
        try {
            if (clazz.isAnnotationPresent(ModuleName.class)) {
                name = clazz.getAnnotation(ModuleName.class).name();
            }
        } catch (Exception e) {
            MSCLogger.error("MSCModule getName exp", e);
        }
        if (throwIfMissing && TextUtils.isEmpty(name)) {
            throw new RuntimeException("Must declare name in ModuleName annotation for class " + clazz.toString());
        }
        return name;
    }
}
