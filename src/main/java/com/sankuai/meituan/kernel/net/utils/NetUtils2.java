package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * The storage channel of the kernel net layer's switches (the net lab settings).
 */
public final class NetUtils2 {
    public static final String CHANNEL = "netlab_config";

    private NetUtils2() {
    }

    public static CIPStorageCenter getStorageCenter(Context context) {
        return CIPStorageCenter.instance(context, CHANNEL);
    }
}
