package com.meituan.android.privacy.locate.lifecycle;

import androidx.annotation.NonNull;

/**
 * An owner whose end stops the location loaders bound to it.
 */
public interface Lifecycle {
    void addListener(@NonNull LifecycleListener listener);
}
