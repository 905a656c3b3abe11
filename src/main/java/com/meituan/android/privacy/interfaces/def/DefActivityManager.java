package com.meituan.android.privacy.interfaces.def;

import android.content.Context;

import com.meituan.android.privacy.proxy.MtActivityManagerImpl;

/**
 * Unguarded fallback for MtActivityManager: the platform's answers as they are.
 */
public class DefActivityManager extends MtActivityManagerImpl {
    public DefActivityManager(Context context, String bid) {
        super(context, bid);
    }
}
