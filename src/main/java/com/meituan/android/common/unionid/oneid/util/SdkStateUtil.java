/*
 * Tells whether the SDK may run: false for a null context, otherwise the stored switch, which
 * defaults to on.
 */
package com.meituan.android.common.unionid.oneid.util;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.cache.OneIdCache;

/**
 * Whether the one-id SDK may report.
 */
public final class SdkStateUtil {
    private SdkStateUtil() {
    }

    public static boolean isEnabled(Context context) {
        return context != null && OneIdCache.getInstance(context).isSdkEnabled();
    }
}
