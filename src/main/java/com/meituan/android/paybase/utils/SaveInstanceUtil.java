/*
 * Copies fields marked with MTPayNeedToPersist between an object and a Bundle. saveInstance writes
 * each marked field of startClass under a key made from the class and field names, and
 * restoreInstance reads the same keys back into the fields. Both then move to the superclass and
 * repeat, stopping at a class annotated MTPayBaseClass or when getSuperclass returns null past
 * Object. Save and restore must start from the same class, or their keys will not match.
 */
package com.meituan.android.paybase.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

public final class SaveInstanceUtil {

    @MTPaySuppressFBWarnings("DP_DO_INSIDE_DO_PRIVILEGED")
    public static void restoreInstance(Object activity, Class startClass, Bundle savedInstanceState) {
        // A null class ends the superclass walk, because getSuperclass returns null above Object.
        if (startClass == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (savedInstanceState == null) {
            return;
        }

        // Only this class's own fields, private ones included; inherited fields are handled by the
        // superclass step below. A class with no declared fields still goes on to that step.
        Field[] allClassProperties = startClass.getDeclaredFields();

        Field property;
        for (Field allClassProperty : allClassProperties) {
            property = allClassProperty;
            if (!property.isAnnotationPresent(MTPayNeedToPersist.class)) {
                continue;
            }

            property.setAccessible(true);
            try {
                // A key that was never saved yields null, which fails both type checks, so the
                // field keeps its current value.
                Object obj = savedInstanceState.get(SaveInstanceUtil.persistKey(startClass, property));
                if (obj instanceof Serializable) {
                    property.set(activity, obj);
                } else if (obj instanceof Parcelable) {
                    property.set(activity, obj);
                }
            } catch (java.lang.IllegalAccessException e) {
                PayLogger.reportError("SaveInstanceUtil_restoreInstanceOfClass_IllegalAccessException", e.getMessage());
            } catch (java.lang.ClassCastException e) {
                PayLogger.reportError("SaveInstanceUtil_restoreInstanceOfClass_ClassCastException", e.getMessage());
                throw new IllegalStateException("Annotated filed must be serializable");
            }
        }

        // A class marked MTPayBaseClass still has its own fields restored; only the walk to its
        // superclass is skipped.
        if (!startClass.isAnnotationPresent(MTPayBaseClass.class)) {
            SaveInstanceUtil.restoreInstance(activity, startClass.getSuperclass(), savedInstanceState);
        }
    }

    @MTPaySuppressFBWarnings("DP_DO_INSIDE_DO_PRIVILEGED")
    public static void saveInstance(Object activity, Class startClass, Bundle outState) {
        if (startClass == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (outState == null) {
            return;
        }

        Field[] allClassProperties = startClass.getDeclaredFields();

        Field property;
        for (Field allClassProperty : allClassProperties) {
            property = allClassProperty;
            if (!property.isAnnotationPresent(MTPayNeedToPersist.class)) {
                continue;
            }

            try {
                property.setAccessible(true);
                // Serializable is tested first, so a value that is both Serializable and
                // Parcelable is stored with putSerializable. A null value, or one of neither type,
                // is not written, and restore then leaves that field alone.
                if (property.get(activity) instanceof Serializable) {
                    outState.putSerializable(SaveInstanceUtil.persistKey(startClass, property), (Serializable) property.get(activity));
                } else if (property.get(activity) instanceof Parcelable) {
                    outState.putParcelable(SaveInstanceUtil.persistKey(startClass, property), (Parcelable) property.get(activity));
                }
            } catch (IllegalAccessException e) {
                PayLogger.reportError("SaveInstanceUtil_saveInstanceOfClass_IllegalAccessException", e.getMessage());
            } catch (java.lang.ClassCastException e) {
                PayLogger.reportError("SaveInstanceUtil_saveInstanceOfClass_ClassCastException", e.getMessage());
                throw new IllegalStateException("Annotated filed must be serializable");
            }
        }

        // The superclass step runs after this class's fields, so keys from every level end up in
        // the same Bundle.
        if (!startClass.isAnnotationPresent(MTPayBaseClass.class)) {
            SaveInstanceUtil.saveInstance(activity, startClass.getSuperclass(), outState);
        }
    }

    private static String persistKey(final Class startClass, final Field property) {
        // For a field named count in class com.example.Foo the key is "com.example.Foo.count", so
        // a subclass field and a superclass field with the same name do not overwrite each other.
        return startClass.getName() + "." + property.getName();
    }
}
