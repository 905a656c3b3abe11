/*
 * Static helpers for reflection lookups that turn any failure into null, a choice of inspect task
 * by number, activity state and device maker checks from Build fields, and writers for JSONArray
 * and gzip output. The constructor only initialises DataCollector from a map's view context; no
 * static helper depends on it.
 */
package com.dianping.titansmodel;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.edfu.cardscanner.inspect.AbsInspectTask;
import com.meituan.android.edfu.cardscanner.inspect.DetectTask;
import com.meituan.android.edfu.cardscanner.inspect.NoopInspectTask;
import com.meituan.android.paybase.activity.BaseActivity;
import com.sankuai.common.utils.IoUtils;
import com.sankuai.meituan.mapfoundation.datacollector.DataCollector;
import com.sankuai.meituan.mapsdk.core.MapImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;

public final class TitansUtils {

    /**
     * Needs a map whose view is attached to a context; the constructor does nothing else.
     */
    public TitansUtils(MapImpl map) {
        DataCollector.init(map.getMapView().getContext());
    }

    /**
     * Tries getDeclaredMethod first, which finds any visibility but only on the object's own
     * class, then getMethod for public inherited ones. Any failure, including a missing method or
     * an exception from the call, yields null, indistinguishable from a method that returned null.
     */
    public static Object invokeMethod(Object instance, String methodName, Class[] types, Object[] values) {
        Object result = null;
        try {
            Class<?> clazz = instance.getClass();
            Method method;
            try {
                method = clazz.getDeclaredMethod(methodName, types);
            } catch (Exception e) {
                method = clazz.getMethod(methodName, types);
            }
            method.setAccessible(true);
            result = method.invoke(instance, values);
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static AbsInspectTask createDetector(int task) {
        // Tasks 0, 1, 2, 4 and 5 get a DetectTask; any other number, such as 3, gets a
        // NoopInspectTask; both receive androidx.core.math.a_2.c(task).
        switch (task) {
            case 0:
            case 1:
            case 2:
            case 4:
            case 5:
                return new DetectTask(task, androidx.core.math.a_2.c(task));
            default:
                return new NoopInspectTask(task, androidx.core.math.a_2.c(task));
        }
    }

    /**
     * Same lookup order as invokeMethod, returning the accessible Method without calling it, or
     * null on any failure.
     */
    public static Method findMethod(final Object instance, String methodName, Class[] types) {
        try {
            Class<?> clazz = instance.getClass();
            Method method;
            try {
                method = clazz.getDeclaredMethod(methodName, types);
            } catch (Exception e) {
                method = clazz.getMethod(methodName, types);
            }
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object newInstance(String className, Class[] types, Object[] values) {
        Object result = null;
        try {
            // Needs the exact parameter types of a declared constructor; a missing class, wrong
            // types or a throwing constructor all give null.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            result = constructor.newInstance(values);
        } catch (Throwable ignored) {
        }

        return result;
    }

    public static Object obtainViaReflection(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method;
            try {
                method = clazz.getDeclaredMethod("obtain");
            } catch (Exception e) {
                method = clazz.getMethod("obtain");
            }
            method.setAccessible(true);
            // The receiver is null, so obtain must be static and take no arguments; otherwise the
            // call fails and null is returned.
            return method.invoke(null);
        } catch (Throwable ignored) {
        }

        return null;
    }

    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as finished; only BaseActivity subclasses are also checked for
        // destruction.
        return activity == null || activity.isFinishing() ||
                ((activity instanceof BaseActivity) && ((BaseActivity) activity).isActivityDestroyed());
    }

    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        // A device with manufacturer HUAWEI but brand google is not counted.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && !("google".equalsIgnoreCase(Build.BRAND));
    }

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    public static boolean isOppoFamily() {
        try {
            String brand = Build.BRAND;
            // Substring matches in any case, so a brand containing oppo, realme or oneplus counts;
            // an exception reading the brand gives false.
            return brand.toLowerCase().contains("oppo") ||
                    brand.toLowerCase().contains("realme") ||
                    brand.toLowerCase().contains("oneplus");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isVivo() {
        try {
            String brand = Build.BRAND;
            return brand.toLowerCase().contains("vivo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static JSONArray toJsonArray(JsonWritable[] array) {
        JSONArray result = new JSONArray();
        // A null or empty array gives an empty JSONArray, and null items are skipped, so the
        // result may be shorter than the input.
        if (array != null && array.length > 0) {
            for (JsonWritable item : array) {
                if (item != null) {
                    result.put(item.writeToJSON());
                }
            }
        }
        return result;
    }

    public static void writeGzip(String text, OutputStream stream) {
        if (TextUtils.isEmpty(text) || stream == null) {
            return;
        }
        GZIPOutputStream os = null;
        try {
            os = new GZIPOutputStream(stream);
            os.write(text.getBytes("UTF-8"));
            os.flush();
            // Closing writes the gzip trailer and also closes the caller's stream; closeQuietly in
            // finally covers the path where the write throws.
            os.close();
        } catch (IOException ignored) {
        } finally {
            IoUtils.closeQuietly(os);
        }
    }
}
