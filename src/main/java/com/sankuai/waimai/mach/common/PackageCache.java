/*
 * Maps package names to PackageInfo records of name, version and directory path, plus two flags
 * set once through CacheBuilder. The manager's scan task fills it from a background executor.
 */
package com.sankuai.waimai.mach.common;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * 包缓存，按包名记录已存在的包
 */
public final class PackageCache {

    private WeakHashMap weakCache = new WeakHashMap();
    public HashMap entries = new HashMap();
    public boolean cacheEnabled;
    /**
     * 是否在初始化时扫描磁盘上已存在的包
     */
    public boolean diskEnabled;

    PackageCache(final CacheBuilder builder) {
        this.cacheEnabled = builder.cacheEnabled;
        this.diskEnabled = builder.diskEnabled;
    }

    /**
     * Returns null when no package with that name was recorded.
     */
    public final PackageInfo getEntry(String packageName) {
        return (PackageInfo) this.entries.get(packageName);
    }

    /**
     * A second entry under the same name replaces the first.
     */
    public final void putEntry(String packageName, PackageInfo packageInfo) {
        this.entries.put(packageName, packageInfo);
    }

    public static final class CacheBuilder {
        /**
         * Both flags default to false when their setters are not called.
         */
        private boolean cacheEnabled;
        private boolean diskEnabled;

        public final PackageCache build() {
            return new PackageCache(this);
        }

        public final CacheBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public final CacheBuilder setDiskEnabled(boolean diskEnabled) {
            this.diskEnabled = diskEnabled;
            return this;
        }
    }

    public static final class PackageInfo {
        public String name;
        public String version;
        public String path;
    }
}
