/*
 * Keeps an in-process registry of offline bundles keyed by name, shared through one static
 * instance. A later register with the same name replaces the earlier entry. find looks up by name
 * and, when a version is given, returns the entry only if its version matches exactly. The map is
 * concurrent, so registration and lookup may come from different threads.
 */
package com.meituan.android.recce.offline;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线包登记处：按 bundle 名记下本地可用的离线包（版本与文件路径）。
 */
public final class OfflineCenter {
    private static final OfflineCenter INSTANCE = new OfflineCenter();

    /** 一个离线包 */
    public static final class BundleInfo {
        public final String name;
        public final String version;
        public final String path;

        public BundleInfo(String name, String version, String path) {
            this.name = name;
            this.version = version;
            this.path = path;
        }

        @Override
        public String toString() {
            return name + "@" + version;
        }
    }

    private final Map<String, BundleInfo> bundles = new ConcurrentHashMap<>();

    public static OfflineCenter getInstance() {
        return INSTANCE;
    }

    public void register(BundleInfo bundle) {
        // Entries that are null or have an empty name are dropped silently.
        if (bundle != null && !TextUtils.isEmpty(bundle.name)) {
            bundles.put(bundle.name, bundle);
        }
    }

    /** 名字对应的离线包；指定版本时版本须一致 */
    public BundleInfo find(String name, String version) {
        BundleInfo bundle = name != null ? bundles.get(name) : null;
        // A null or empty version means any version; otherwise matching is plain string equality,
        // so "1.0" does not match a stored "1.0.0".
        if (bundle == null || (!TextUtils.isEmpty(version) && !TextUtils.equals(version, bundle.version))) {
            return null;
        }
        return bundle;
    }

    public void clear() {
        bundles.clear();
    }
}
