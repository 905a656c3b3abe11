package com.meituan.msi.addapter.storage;

import com.google.gson.JsonElement;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Storage the app and device use, and the auto-clean state.
 */
@MsiSupport
public class GetAppStorageInfoResponse {
    public long appSize;
    public long appCacheSize;
    public long deviceTotalStorageSize;
    public long deviceAvailableStorageSize;
    public boolean autoCleanEnabled;
    public long oneTouchCleanSize;
    public JsonElement lastDateCleanInfo;
}
