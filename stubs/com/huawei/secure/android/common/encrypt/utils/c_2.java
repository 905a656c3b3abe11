package com.huawei.secure.android.common.encrypt.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.paybase.config.PayConfig;

/**
 * Stand-in for a shrunk helper that the cashier's request params call under this foreign name (no
 * registry serves it), written from its callers: e gives the application context, h tells whether
 * the app is a debuggable build.
 */
public final class c_2 {
    private c_2() {
    }

    public static Context e() {
        return PayConfig.getInstance().getApplicationContext();
    }

    public static boolean h() {
        Context context = e();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
