/*
 * Holds a key-value map in a HashMap and mirrors it into a single string entry of a
 * CIPStorageCenter. Keys and values pass through the given converters on the way in and out. Reads
 * are served from memory only, and each public method locks the instance. With a null storage
 * nothing is read or written, and it acts as a plain synchronized map.
 */
package com.meituan.android.mrn.utils.collection;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map kept in memory and persisted in a CIPS channel: the whole map is stored as one JSON object (keys and
 * values through their converters) under storeKey, read at creation and written on every change.
 */
public class LocalCacheMap<K, V> extends AbstractMap<K, V> {
    private final Map<K, V> mMap = new HashMap<>();
    private final CIPStorageCenter mStorage;
    private final String mStoreKey;
    private final IStringConverter<K> mKeyConverter;
    private final IStringConverter<V> mValueConverter;

    public LocalCacheMap(Context context, CIPStorageCenter storage, String storeKey, IStringConverter<K> keyConverter,
            IStringConverter<V> valueConverter) {
        this(null, context, storage, storeKey, keyConverter, valueConverter);
    }

    /** initial: entries to keep on top of the stored ones (null for none); they are stored too. */
    public LocalCacheMap(Map<K, V> initial, Context context, CIPStorageCenter storage, String storeKey,
            IStringConverter<K> keyConverter, IStringConverter<V> valueConverter) {
        mStorage = storage;
        mStoreKey = storeKey;
        mKeyConverter = keyConverter;
        mValueConverter = valueConverter;
        // Loading comes first, so initial entries overwrite stored ones with equal keys, and the
        // merged map is then saved back.
        load();
        if (initial != null && !initial.isEmpty()) {
            mMap.putAll(initial);
            save();
        }
    }

    private void load() {
        String stored = mStorage == null ? null : mStorage.getString(mStoreKey, null);
        if (stored == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString with a null fallback can hand the converter null; a value the
                // converter maps to null is dropped and never enters mMap.
                V value = mValueConverter.fromString(json.optString(key, null));
                if (value != null) {
                    mMap.put(mKeyConverter.fromString(key), value);
                }
            }
        } catch (JSONException e) {
            // Stored text that is not a JSON object leaves the map empty, discarding entries
            // already read from it.
            mMap.clear();
        }
    }

    private void save() {
        if (mStorage == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<K, V> entry : mMap.entrySet()) {
                json.put(mKeyConverter.toString(entry.getKey()), mValueConverter.toString(entry.getValue()));
            }
        } catch (JSONException e) {
            // When an entry cannot be put into the JSON object, nothing is written and the stored
            // copy keeps its earlier content.
            return;
        }
        mStorage.setString(mStoreKey, json.toString());
    }

    @Override
    public synchronized V get(Object key) {
        return mMap.get(key);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        V old = mMap.put(key, value);
        // Saves even when the value is unchanged, so each call writes the whole map; the putAll
        // inherited from AbstractMap calls put per entry, and so writes once per entry.
        save();
        return old;
    }

    @Override
    public synchronized V remove(Object key) {
        V old = mMap.remove(key);
        // Saves even when the key was absent.
        save();
        return old;
    }

    @Override
    public synchronized void clear() {
        mMap.clear();
        save();
    }

    @Override
    public synchronized Set<Entry<K, V>> entrySet() {
        // Returns the entries of a copy, so iteration is unaffected by later changes, and removing
        // or setting through them reaches neither mMap nor storage. The size, isEmpty and
        // containsValue inherited from AbstractMap also go through this copy.
        return new HashMap<>(mMap).entrySet();
    }
}
