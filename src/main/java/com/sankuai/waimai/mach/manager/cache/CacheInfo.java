/*
 * Holds a cache entry with its integer priority and status; status can be set but has no getter,
 * so only entry and priority can be read back.
 */
package com.sankuai.waimai.mach.manager.cache;

public final class CacheInfo {

    private CacheItem entry;
    private int priority;
    private int status;

    public CacheInfo() {
    }

    public final CacheItem getEntry() {
        return this.entry;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setEntry(CacheItem entry) {
        this.entry = entry;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

}
