package com.sankuai.meituan.skyeye.library.core;

import java.util.Map;

/**
 * Obfuscated short names of {@link Skyeye}.
 */
public final class d_2 {
    private d_2() {
    }

    public static void d(String business, String module, String type, Map<String, Object> commonParams) {
        Skyeye.reportEvent(business, module, type, commonParams);
    }

    public static void e(String business, String module, String type, String message, Map<String, Object> commonParams) {
        Skyeye.reportWithMessage(business, module, type, message, commonParams);
    }
}
