package com.meituan.android.httpdns;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The HTTP DNS answer cache: host to addresses until they expire. Every cache is emptied when the
 * network changes (see NetworkStateReceiver).
 */
public class JarvisInternals {
    private static final Set<JarvisInternals> ALL = new CopyOnWriteArraySet<>();
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private static final class Entry {
        final List<String> ips;
        final long expiresAt;

        Entry(List<String> ips, long expiresAt) {
            this.ips = ips;
            this.expiresAt = expiresAt;
        }
    }

    public JarvisInternals() {
        ALL.add(this);
    }

    /** The live addresses of host, or null. */
    public List<String> get(String host) {
        Entry entry = entries.get(host);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt <= System.currentTimeMillis()) {
            entries.remove(host);
            return null;
        }
        return entry.ips;
    }

    public void put(String host, List<String> ips, long ttlMillis) {
        entries.put(host, new Entry(ips, System.currentTimeMillis() + ttlMillis));
    }

    public void clear() {
        entries.clear();
    }

    static void clearAll() {
        for (JarvisInternals cache : ALL) {
            cache.clear();
        }
    }
}
