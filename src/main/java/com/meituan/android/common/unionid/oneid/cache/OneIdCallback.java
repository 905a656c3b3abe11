package com.meituan.android.common.unionid.oneid.cache;

/**
 * Gets the device's one-id.
 */
public interface OneIdCallback {
    void call(String oneId);
}
