/*
 * Keeps downloaded packages in memory for the process lifetime, keyed by appId and then by package
 * name. A later put for the same name replaces the earlier one.
 */
package com.meituan.msc.modules.update.pkg;

import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已下载好的代码包：按 appId 与包名记下最新一份，供启动时直接使用。
 */
public final class PkgStore {
    /**
     * Outer and inner maps are concurrent, so lookups need no lock.
     */
    private static final Map<String, Map<String, PackageInfoWrapper>> STORE = new ConcurrentHashMap<>();

    private PkgStore() {
    }

    public static void put(String appId, PackageInfoWrapper wrapper) {
        // Null appId or wrapper is ignored.
        if (appId == null || wrapper == null) {
            return;
        }
        Map<String, PackageInfoWrapper> packages = STORE.get(appId);
        if (packages == null) {
            packages = new ConcurrentHashMap<>();
            // putIfAbsent makes two first puts for the same appId share one inner map, so neither
            // package is lost. The cast holds because STORE is created as a ConcurrentHashMap.
            Map<String, PackageInfoWrapper> prev = ((ConcurrentHashMap<String, Map<String, PackageInfoWrapper>>) STORE).putIfAbsent(appId, packages);
            if (prev != null) {
                packages = prev;
            }
        }
        // A null package name would make ConcurrentHashMap throw here.
        packages.put(wrapper.getPackageName(), wrapper);
    }

    public static PackageInfoWrapper get(String appId, String packageName) {
        Map<String, PackageInfoWrapper> packages = STORE.get(appId);
        return packages != null ? packages.get(packageName) : null;
    }

    public static List<PackageInfoWrapper> getAll(String appId) {
        Map<String, PackageInfoWrapper> packages = STORE.get(appId);
        // Returns a new list, so the caller's changes don't affect the store.
        return packages != null ? new ArrayList<>(packages.values()) : new ArrayList<>();
    }

    public static void remove(String appId) {
        // Removes every package stored for the app.
        STORE.remove(appId);
    }
}
