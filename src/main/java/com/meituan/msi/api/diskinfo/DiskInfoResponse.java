package com.meituan.msi.api.diskinfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Disk space in KB: total, used, the app's data and cache.
 */
@MsiSupport
public class DiskInfoResponse {
    public long totalSpace;
    public long usedSpace;
    public long appSize;
    public long cacheSize;
}
