package com.sankuai.waimai.irmo.mach;

import android.content.Context;

/**
 * The host app as the canvas runtime and the reports name it.
 */
public final class MachAppInfo {

    private MachAppInfo() {
    }

    /** The host's app id, by its package name, with the channels Mach uses; 10 for any other. */
    public static int getMobileAppId(Context context) {
        String pkg = context != null ? context.getPackageName() : null;
        if ("com.sankuai.meituan.takeoutnew".equals(pkg)) {
            return 11;
        } else if ("com.dianping.v1".equals(pkg)) {
            return 1;
        }
        return 10;
    }
}
