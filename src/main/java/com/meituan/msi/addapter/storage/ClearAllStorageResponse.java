package com.meituan.msi.addapter.storage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Bytes the cleaning removed.
 */
@MsiSupport
public class ClearAllStorageResponse {
    public long removedSize;
}
