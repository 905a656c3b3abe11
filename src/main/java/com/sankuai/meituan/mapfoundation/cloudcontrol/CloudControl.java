package com.sankuai.meituan.mapfoundation.cloudcontrol;

import com.meituan.android.common.horn.Horn;

/**
 * Subscribes map and location code to cloud config types; the content comes from Horn.
 */
public final class CloudControl {

    private CloudControl() {
    }

    public static void register(String type, final CloudConfigListener listener) {
        if (type == null || listener == null) {
            return;
        }
        Horn.register(type, (enable, result) -> {
            if (enable && result != null) {
                listener.cloudConfig(result);
            }
        });
    }
}
