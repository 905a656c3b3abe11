/*
 * Writes or clears a type's entry in Horn's local override map, then asks Horn to refresh that
 * type so the change takes effect.
 */
package com.meituan.android.common.horn;

/**
 * Access to Horn's local overrides for {@link com.meituan.android.common.horn2.HornTestAuto}.
 */
public final class HornLocal {
    private HornLocal() {
    }

    public static void set(String type, String config) {
        if (config == null) {
            Horn.localConfigs.remove(type);
        } else {
            Horn.localConfigs.put(type, config);
        }
        Horn.refresh(type);
    }
}
