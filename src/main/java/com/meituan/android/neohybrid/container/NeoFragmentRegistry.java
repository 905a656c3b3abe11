package com.meituan.android.neohybrid.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Native fragments a hybrid page may open, by the name the page uses; a later registration under
 * the same name replaces the earlier one.
 */
public final class NeoFragmentRegistry {

    private static final Map<String, Class<?>> FRAGMENTS = new ConcurrentHashMap<>();

    private NeoFragmentRegistry() {
    }

    public static void register(String name, Class<?> fragmentClass) {
        if (name != null && fragmentClass != null) {
            FRAGMENTS.put(name, fragmentClass);
        }
    }

    public static Class<?> get(String name) {
        return name == null ? null : FRAGMENTS.get(name);
    }
}
