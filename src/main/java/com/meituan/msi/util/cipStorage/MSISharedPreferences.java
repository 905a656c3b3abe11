/*
 * Adapts one CIPStorageCenter channel to Android's SharedPreferences and SharedPreferences.Editor
 * interfaces in a single object. edit returns this, each put, remove and clear writes straight
 * through to the storage center, and each getter reads from it. Preference listeners are wrapped
 * in ChangeListener objects and kept in a map, so unregister can hand the same wrapper back to the
 * center.
 */
package com.meituan.msi.util.cipStorage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ChangeListener;
import com.meituan.android.cipstorage.StorageEntry;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;
import java.util.Set;

/**
 * Description: 兼容sp
 */

public final class MSISharedPreferences implements SharedPreferences, SharedPreferences.Editor {
    private final CIPStorageCenter center;
    /**
     * Keyed by the caller's listener, so unregister can find the exact wrapper instance that was
     * registered with the storage center.
     */
    private final Map<OnSharedPreferenceChangeListener, ChangeListener> listenerMap =
            new ConcurrentHashMap<>();

    public MSISharedPreferences(Context context, String channelName) {
        center = CIPStorageCenter.instance(context, channelName, 2);
    }

    @Override
    public Editor edit() {
        // The editor and the preferences are the same object, so an edit made through the returned
        // Editor is visible to reads at once.
        return this;
    }

    @Override
    public Editor clear() {
        // Clears the channel by calling the center's five removal methods one after another.
        center.removeStorageObject();
        center.removeCacheObject();
        center.removeUserData();
        center.removeNonUserObject();
        center.removeChannelObject();
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        center.setBoolean(key, value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        center.setFloat(key, value);
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        center.setInteger(key, value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        center.setLong(key, value);
        return this;
    }

    @Override
    public Editor putString(String key, @Nullable String value) {
        center.setString(key, value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, @Nullable Set<String> values) {
        center.setStringSet(key, values);
        return this;
    }

    @Override
    public Editor remove(String key) {
        center.remove(key);
        return this;
    }

    /**
     * Each put and remove has already been applied to the center, so commit has nothing to flush
     * and always reports success. apply is empty for the same reason.
     */
    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {

    }

    @Override
    public Map<String, ?> getAll() {
        return center.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return center.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return center.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return center.getInteger(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return center.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return center.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return center.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return center.isExist(key);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            final OnSharedPreferenceChangeListener listener) {
        // Only onStorageChanged is forwarded. It passes this object and the third argument, s1, to
        // the listener as the changed key. onAllRemoved does nothing.
        final ChangeListener g =
                new ChangeListener() {
                    @Override
                    public void onAllRemoved(String s, StorageEntry storageEntry) {

                    }

                    @Override
                    public void onStorageChanged(String s, StorageEntry storageEntry, String s1) {
                        listener.onSharedPreferenceChanged(MSISharedPreferences.this, s1);
                    }
                };
        listenerMap.put(listener, g);
        center.registerCIPStorageChangeListener(g);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // Removing the entry from the map returns the wrapper that was registered earlier. For an
        // unknown listener the result is null, and nothing is unregistered.
        ChangeListener g = listenerMap.remove(listener);
        if (g != null) {
            center.unregisterCIPStorageChangeListener(g);
        }
    }

    /**
     * Static helper that returns the size field of the center's usage scan for the given channel.
     * It needs no instance.
     */
    public static long getSize(Context context, String channelName) {
        return CIPStorageCenter.scanChannelUsage(context, channelName).size;
    }
}
