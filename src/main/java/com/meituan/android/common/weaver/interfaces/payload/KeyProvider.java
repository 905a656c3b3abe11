/*
 * Declares one method that returns a string key marked as never null.
 */
package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.NonNull;

public interface KeyProvider {
    @NonNull String getKey();
}
