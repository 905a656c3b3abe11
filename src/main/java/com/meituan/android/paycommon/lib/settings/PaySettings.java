package com.meituan.android.paycommon.lib.settings;

/**
 * The pay settings kept on the device, under the cashier's name; see
 * {@link com.meituan.android.paybase.set.PaySettings}.
 */
public final class PaySettings {

    private PaySettings() {
    }

    public static int getConfigVersion() {
        return com.meituan.android.paybase.set.PaySettings.getConfigVersion();
    }
}
