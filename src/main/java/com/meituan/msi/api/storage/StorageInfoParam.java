package com.meituan.msi.api.storage;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Args of getStorageInfo; it reads none.
 */
@MsiSupport
public class StorageInfoParam {
}
