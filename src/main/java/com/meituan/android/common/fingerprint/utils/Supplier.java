package com.meituan.android.common.fingerprint.utils;

/**
 * One value of the device fingerprint, read when the fingerprint is built.
 */
public interface Supplier {
    Object get();
}
