package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.NonNull;

/**
 * Gets the result of one multi-algorithm inspection of a frame.
 */
public interface MultiInspectCallback {
    void onResult(@NonNull MultiInspectResult result);
}
