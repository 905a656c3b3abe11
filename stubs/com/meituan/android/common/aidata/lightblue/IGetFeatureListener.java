package com.meituan.android.common.aidata.lightblue;

import androidx.annotation.Nullable;

/**
 * Stand-in for the on-device AI data SDK (outside code, not rebuilt): the answer to one feature
 * request, as JSON text, or the exception that ended it.
 */
public interface IGetFeatureListener {
    void onSuccess(@Nullable String result);

    void onFailed(@Nullable Exception e);
}
