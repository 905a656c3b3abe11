package com.meituan.msi.container.nested.api;

import androidx.annotation.Nullable;

import com.meituan.msi.container.nested.bean.MSINestedPreloadChildPageParam;

/**
 * Told when a native preload of nested pages finished: code 0 with the preloaded request, or
 * an error code with a null request.
 */
public interface MSINestedPageNativePreloadComplete {
    void onComplete(@Nullable MSINestedPreloadChildPageParam param, int code, String message);
}
