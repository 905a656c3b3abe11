package com.meituan.msi.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Switches between an old and a new code path by key. A new path is taken unless the remote
 * config turned its key off.
 */
public class MsiGrayscaleConfig {
    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    public static boolean shouldExecNewCode(String key) {
        Boolean value = key == null ? null : SWITCHES.get(key);
        return value == null || value;
    }

    /**
     * The switch of key for one caller (scene or token); a caller has no own setting here, so
     * the key's switch applies.
     */
    public static boolean shouldExecNewCode(String key, String identify) {
        return shouldExecNewCode(key);
    }

    public static void setSwitch(String key, boolean enable) {
        SWITCHES.put(key, enable);
    }
}
