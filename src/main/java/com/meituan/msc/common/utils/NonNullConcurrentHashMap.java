/*
 * A ConcurrentHashMap whose put and putAll drop entries with a null key or value instead of
 * letting ConcurrentHashMap throw on them.
 */
package com.meituan.msc.common.utils;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

public final class NonNullConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        if (m == null) {
            MSCLogger.log("MPConcurrentHashMap", "putAll m is null");
            return;
        }
        // Non-null entries are gathered into a plain HashMap first, then stored with one
        // super.putAll call.
        Map<K, V> filteredMap = new HashMap<>();
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) continue;
            filteredMap.put(entry.getKey(), entry.getValue());
        }
        super.putAll(filteredMap);
    }

    @Override
    public V put(K key, V value) {
        // A rejected pair returns null, the same result as a put with no previous mapping, so
        // callers cannot tell the two apart.
        if (key == null || value == null) {
            return null;
        } else {
            return super.put(key, value);
        }
    }

}
