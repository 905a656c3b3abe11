package com.huawei.secure.android.common.encrypt.aes;

import android.graphics.Color;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.meituan.android.regioninfo.serviceinterface.RegionInfoService;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * Stand-in for a shrunk grab-bag of small helpers that the app's code calls under this foreign
 * name (no registry serves it): a colour parse with a fallback, a system-property read and the
 * region service lookup. Written from its callers.
 */
public final class a_2 {
    private a_2() {
    }

    /** The colour {@code color} ("#RRGGBB" or "#AARRGGBB"), or {@code defaultColor} if it does not parse. */
    public static int k(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The system property {@code key}, or {@code defaultValue} when it is unset. */
    public static String i(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /** The region service the app registers, or null when none is registered. */
    public static RegionInfoService j() {
        List<RegionInfoService> services = ServiceLoader.loadServices(RegionInfoService.class, null);
        return services == null || services.isEmpty() ? null : services.get(0);
    }
}
