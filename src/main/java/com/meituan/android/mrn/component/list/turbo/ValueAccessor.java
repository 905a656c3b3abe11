package com.meituan.android.mrn.component.list.turbo;

import androidx.annotation.Nullable;

/** One step of a key path (ValueAccessorManager): the value it names inside the given one. */
public interface ValueAccessor<T> {
    @Nullable
    T value(@Nullable T value);
}
