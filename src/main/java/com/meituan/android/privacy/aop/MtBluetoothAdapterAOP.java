package com.meituan.android.privacy.aop;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

/**
 * Reads the adapter's hardware address; null when the platform refuses it.
 */
public class MtBluetoothAdapterAOP {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAddress(BluetoothAdapter adapter) {
        try {
            return adapter.getAddress();
        } catch (SecurityException e) {
            return null;
        }
    }
}
