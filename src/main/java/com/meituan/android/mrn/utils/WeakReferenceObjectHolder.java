/*
 * Holds an object through a weak reference, so get returns null once the object has been
 * collected.
 */
package com.meituan.android.mrn.utils;

import java.lang.ref.WeakReference;

public class WeakReferenceObjectHolder<T> {
    protected WeakReference<T> mObjectRef;

    public WeakReferenceObjectHolder(T object) {
        this.mObjectRef = new WeakReference<>(object);
    }

    public T get() {
        return mObjectRef == null ? null : mObjectRef.get();
    }
}
