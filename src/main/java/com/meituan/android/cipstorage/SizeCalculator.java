/*
 * Measures storage use per data id by walking the user and normal cache roots, plus their
 * alternate roots when those differ, and summing sizes into StorageStats entries. The child
 * directories of each root are groups, and every entry inside a group is an id whose stats collect
 * sizes by root and group. The sizes of the K-V files for each storage entry can then be added,
 * and for a full MRN query the ids are merged under their base keys.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class SizeCalculator {

    static Map<String, StorageStats> collect(boolean includeKVSize, String appId, boolean forMrn) {
        //初始化结果Map
        final Map<String, StorageStats> res;
        // With an appId, only that id is measured, in a fixed singleton map; collectDir then finds
        // the id already present and never has to insert it.
        if (appId == null) {
            res = new HashMap<>();
        } else {
            res = Collections.singletonMap(appId, new StorageStats());
        }
        //统计各类数据项大小
        collectDir(new File(DigestUtil.USER_CACHE_ROOT), true, includeKVSize, res, appId);
        collectDir(new File(DigestUtil.NORMAL_CACHE_ROOT), false, includeKVSize, res, appId);
        // An alternate root is walked only when its path differs, so the same directory is not
        // counted twice.
        if (!TextUtils.equals(DigestUtil.USER_CACHE_ROOT, DigestUtil.USER_CACHE_ROOT_ALT)) {
            collectDir(new File(DigestUtil.USER_CACHE_ROOT_ALT), true, includeKVSize, res, appId);
        }
        if (!TextUtils.equals(DigestUtil.NORMAL_CACHE_ROOT, DigestUtil.NORMAL_CACHE_ROOT_ALT)) {
            collectDir(new File(DigestUtil.NORMAL_CACHE_ROOT_ALT), false, includeKVSize, res, appId);
        }
        //可能要统计K-V存储数据大小
        if (includeKVSize) {
            // For each id found, adds the size of its file for every StorageEntry, at the path
            // built by DigestUtil.buildPath.
            for (Map.Entry<String, StorageStats> entry : res.entrySet()) {
                final String id = entry.getKey();
                final StorageStats stats = entry.getValue();
                for (final StorageEntry e : StorageEntry.getAllEntries()) {
                    stats.kvSize += DigestUtil.getSize(new File(DigestUtil.buildPath(id, e)));
                }
            }
        }
        //可能要将统计结果按BaseKey维度合并
        if (appId == null && forMrn) {
            final Map<String, StorageStats> baseMap = new HashMap<>();
            for (Map.Entry<String, StorageStats> entry : res.entrySet()) {
                final String id = entry.getKey();
                final StorageStats stats = entry.getValue();
                final String baseId = DigestUtil.getBaseKey(id);
                // An id that is its own base key is put directly. If a derived id reached that
                // base first and created an entry, the earlier stats are folded into this one,
                // leaving one entry that holds both.
                if (TextUtils.equals(id, baseId)) {
                    final StorageStats earlier = baseMap.put(id, stats);
                    if (earlier != null) {
                        stats.add(earlier);
                    }
                    continue;
                }
                // A derived id's stats are added into its base entry, which is created empty on
                // first use.
                StorageStats baseStats = baseMap.get(baseId);
                if (baseStats == null) {
                    baseStats = new StorageStats();
                    baseMap.put(baseId, baseStats);
                }
                baseStats.add(stats);
            }
            return baseMap;
        } else {
            return res;
        }
    }

    private static void collectDir(File dir, boolean isUserData, boolean includeKVSize,
                                   Map<String, StorageStats> res, String targetId) {
        final File[] children = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, and that counts as zero
        // children.
        final int childCount = children == null ? 0 : children.length;
        for (int i = 0; i < childCount; i++) {
            final File childDir = children[i];
            final String childName = childDir.getName();
            // Children named "common" or "lru" are device-level groups; any other child name
            // counts as a user group.
            final boolean isDeviceData = "common".equals(childName) || "lru".equals(childName);
            final boolean isUserDir = !isDeviceData;

            //目标数据项集合
            final File[] infos;
            // A target id is checked by path in every group, whether or not that file exists.
            if (targetId == null) {
                //需要统计所有数据项
                infos = childDir.listFiles();
            } else {
                //需要统计指定数据项
                infos = new File[]{new File(childDir, targetId)};
            }
            final int infoCount = infos == null ? 0 : infos.length;
            for (int j = 0; j < infoCount; j++) {
                final File info = infos[j];
                final String id = info.getName();
                StorageStats stats = res.get(id);
                if (stats == null) {
                    stats = new StorageStats();
                    res.put(id, stats);
                }

                // Sizes are read only when includeKVSize is true; otherwise ids are still
                // registered with zero stats. The group kind picks the user or normal fields, and
                // the root kind picks the Size or Count field; for example, a 4096-byte entry in
                // the "lru" group of a normal root adds 4096 to normalCount.
                if (includeKVSize) {
                    final long size = DigestUtil.getSize(info);
                    if (isUserDir) {
                        if (isUserData) {
                            stats.userSize += size;
                        } else {
                            stats.userCount += size;
                        }
                    } else {
                        if (isUserData) {
                            stats.normalSize += size;
                        } else {
                            stats.normalCount += size;
                        }
                    }
                }
            }
        }
    }
}
