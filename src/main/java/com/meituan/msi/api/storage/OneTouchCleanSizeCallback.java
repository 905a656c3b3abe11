package com.meituan.msi.api.storage;

/**
 * Bytes a one-touch cleaning would remove.
 */
public interface OneTouchCleanSizeCallback {
    void onResult(long size);
}
