package com.sankuai.waimai.mach.manager_new.gundam;

import com.google.gson.annotations.Expose;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager.download.exception.DownloadException;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;

/**
 * One stored bundle and its download: where it lies, its size and use, and how the last load went.
 * The fields marked with Expose are kept in storage.
 */
public class DownloadTask {
    @Expose
    public String name;
    @Expose
    public String key;
    @Expose
    public String path;
    @Expose
    public long size;
    @Expose
    public long lastAccessTime;
    @Expose
    public int useCount;
    @Expose
    public boolean pinned;
    /** 1 found on disk, 3 fetched in this run (the store's cleaner leaves those). */
    @Expose
    public int state;
    /** 2 for a load that waits on it, else a pre-download. */
    public int type;
    /** The bundle came from the store, not from a download. */
    public boolean cacheHit;
    public double score;
    public long startTime;
    public BundleInfo bundleInfo;
    public CachedBundle cache;
    public CacheException error;
    public DownloadException exception;
    public String errorMessage;
    public Runnable timeoutTask;
}
