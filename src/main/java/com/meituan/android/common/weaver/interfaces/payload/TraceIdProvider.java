/*
 * Supplies a trace id string, which implementations may return as null.
 */
package com.meituan.android.common.weaver.interfaces.payload;

import androidx.annotation.Nullable;

public interface TraceIdProvider {
    @Nullable
    String getTraceId();
}
