/*
 * Key-value storage contract: typed put and get calls keyed by string, where each get takes a
 * fallback value and putObject and getObject convert through a Serializer, plus contains, remove,
 * getAll, clear and getTotalSize, and apply, flush and close calls. StorageEditor extends it with
 * asynchronous get and put and change listeners.
 */
package com.meituan.android.cipstorage;

import java.util.Map;
import java.util.Set;

interface StorageBackend {
    boolean putLong(String key, long value);

    int getInt(String key, int def);

    boolean putStringSet(String key, Set<String> value);

    double getDouble(String key, double def);

    Map<String, ?> getAll();

    boolean getBoolean(String key, boolean def);

    float getFloat(String key, float def);

    long getLong(String key, long def);

    String getString(String key, String def);

    Set<String> getStringSet(String key, Set<String> def);

    boolean putString(String key, String value);

    byte[] getBytes(String key, byte[] defaultValue);

    void clear();

    boolean putBytes(String key, byte[] value);

    long getTotalSize();

    boolean putBoolean(String key, boolean value);

    boolean putDouble(String key, double value);

    void apply();

    boolean putFloat(String key, float value);

    boolean contains(String key);

    boolean remove(String key);

    <T> boolean putObject(String key, T object, Serializer<T> serializer);

    boolean putInt(String key, int value);

    <T> T getObject(String key, Serializer<T> serializer, T def);

    void flush();

    void close();
}
