/*
 * Lazily creates and caches one T per provider through clazz's public (Context, PermissionGuard)
 * constructor, found by reflection.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class InstanceProvider<T extends Instance> {

    @NonNull
    private final Class<? extends T> clazz;
    private volatile T mInstance;

    public InstanceProvider(@NonNull Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Double-checked under this provider's lock; mInstance is volatile so the built object is
     * fully published. Only the first successful call's context and guard are used. Any failure,
     * including a missing constructor, is rethrown as IllegalStateException and leaves mInstance
     * null, so the next call tries again.
     */
    public T get(@NonNull Context context, @NonNull PermissionGuard guard) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    try {
                        java.lang.reflect.Constructor<? extends T> c = clazz.getConstructor(Context.class, PermissionGuard.class);
                        mInstance = c.newInstance(context, guard);
                    } catch (Throwable e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return mInstance;
    }

}
