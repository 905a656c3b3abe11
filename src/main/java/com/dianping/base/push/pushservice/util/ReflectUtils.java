package com.dianping.base.push.pushservice.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

/**
 * Reflection and component helpers.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /** Sets a field declared by the object's class or a superclass; false when it cannot. */
    public static boolean setFieldValue(Object target, String name, Object value) {
        if (target == null || name == null) {
            return false;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /** Turns on a manifest component of this app (declared disabled until its channel runs). */
    public static void enableComponent(Context context, Class<?> component) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
