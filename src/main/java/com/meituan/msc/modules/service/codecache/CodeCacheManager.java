/*
 * Builds and stores per-version snapshots of a package's script files: createCodeCache walks the
 * package's local path, records path, size and modification time of each .js file, and keeps the
 * list under appId@version in a concurrent map. Later callers look entries up by the same pair and
 * call Entry.isValid to see whether each file on disk still matches.
 */
package com.meituan.msc.modules.service.codecache;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 代码包的代码缓存：为包内每个 .js 文件建立缓存条目（文件路径、大小与修改时间），
 * 按 appId@version 保存；JS 引擎加载脚本时据此判断缓存是否仍有效。
 */
public final class CodeCacheManager {
    private static final CodeCacheManager INSTANCE = new CodeCacheManager();

    private final Map<String, List<Entry>> caches = new ConcurrentHashMap<>();

    /**
     * Snapshot of one file taken at creation; isValid re-reads the file, so deletion or any change
     * in size or modification time makes the entry stale.
     */
    public static final class Entry {
        public final String path;
        public final long length;
        public final long lastModified;

        Entry(File file) {
            this.path = file.getAbsolutePath();
            this.length = file.length();
            this.lastModified = file.lastModified();
        }

        public boolean isValid() {
            File file = new File(path);
            return file.exists() && file.length() == length && file.lastModified() == lastModified;
        }
    }

    public static CodeCacheManager getInstance() {
        return INSTANCE;
    }

    static String key(String appId, String version) {
        return appId + "@" + version;
    }

    /** 为包建立代码缓存，返回缓存的脚本个数 */
    public int createCodeCache(String appId, String version, PackageInfoWrapper wrapper) {
        if (wrapper == null || wrapper.getLocalPath() == null) {
            return 0;
        }
        List<Entry> entries = new ArrayList<>();
        collect(new File(wrapper.getLocalPath()), entries);
        // Replaces any earlier list for the same key; the unmodifiable wrapper keeps readers from
        // altering the shared list.
        caches.put(key(appId, version), Collections.unmodifiableList(entries));
        MSCLogger.info("CodeCacheManager", "createCodeCache", appId, version, entries.size());
        return entries.size();
    }

    /**
     * Depth-first walk; a null listFiles result is skipped, and the suffix check is
     * case-sensitive, so files ending in .JS are left out.
     */
    private static void collect(File file, List<Entry> out) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, out);
                }
            }
        } else if (file.getName().endsWith(".js")) {
            out.add(new Entry(file));
        }
    }

    public List<Entry> getCodeCache(String appId, String version) {
        List<Entry> entries = caches.get(key(appId, version));
        return entries != null ? entries : Collections.emptyList();
    }

    /**
     * True even when the stored list is empty, e.g. after caching a package with no .js files.
     */
    public boolean hasCodeCache(String appId, String version) {
        return caches.containsKey(key(appId, version));
    }

    public void clear(String appId, String version) {
        caches.remove(key(appId, version));
    }
}
