package com.sankuai.waimai.mach.manager.cache;

/**
 * A loaded template bundle as the cache hands it out: its name, version and load state.
 */
public abstract class CacheItem {

    private String bundleName;
    private boolean loaded;

    public abstract String getVersion();

    public final void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public final String getBundleId() {
        return bundleName;
    }

    /** The bundle name and version, "name@version". */
    public final String getId() {
        return bundleName + "@" + getVersion();
    }

    public final void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final boolean isLoaded() {
        return loaded;
    }
}
