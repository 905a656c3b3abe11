/*
 * Key-value storage over an MMKV store: plain values go straight to the store, while objects are
 * kept in files. putObject writes a marker under the reserved "::Object::" form of the key.
 * Through SerializeCallback, it writes the serialized string to a file named pathPrefix plus the
 * digest of the key. A backup file under backupPathPrefix is read when that primary file is
 * absent. getObject, getAll and remove follow the same key-to-file mapping, and flush clears the
 * store and then deletes both path prefixes through ClearCallback.
 */
package com.meituan.android.cipstorage;

import android.util.SparseArray;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class PrefixedStorage implements StorageBackend {
    public PrefixedStorage(String mmkvId, String pathPrefix, String backupPathPrefix, int mode) {
        this.store = MMKV.of(mmkvId, mode);
        this.pathPrefix = pathPrefix;
        this.backupPathPrefix = backupPathPrefix;
    }

    @Override
    public final boolean putInt(String key, int value) {
        // Keys that already carry PREFIX are refused with false, so callers cannot overwrite an
        // object marker. The same guard appears in each put, contains, remove and putObject. A
        // null key throws NullPointerException at startsWith.
        if (key.startsWith(PREFIX)) return false;

        return store.putInt(key, value);
    }

    @Override
    public final boolean putLong(String key, long value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putLong(key, value);
    }

    @Override
    public final boolean putFloat(String key, float value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putFloat(key, value);
    }

    @Override
    public final boolean putDouble(String key, double value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putDouble(key, value);
    }

    @Override
    public final boolean putBoolean(String key, boolean value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putBoolean(key, value);
    }

    @Override
    public final boolean putString(String key, String value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putString(key, value);
    }

    @Override
    public final boolean putStringSet(String key, Set<String> value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putStringSet(key, value);
    }

    @Override
    public final boolean putBytes(String key, byte[] value) {
        if (key.startsWith(PREFIX)) return false;

        return store.putBytes(key, value);
    }

    @Override
    public final boolean contains(String key) {
        if (key.startsWith(PREFIX)) return false;

        // An object entry exists only under the prefixed key, so both forms are checked: for key
        // "a" that is "a" or "::Object::a".
        return store.contains(key) || store.contains(prefixKey(key));
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        // Getters skip the PREFIX guard and pass the key through unchanged.
        return store.getInt(key, defaultValue);
    }

    @Override
    public final long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    @Override
    public final float getFloat(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    @Override
    public final double getDouble(String key, double defaultValue) {
        return store.getDouble(key, defaultValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    @Override
    public final String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defaultValue) {
        return store.getStringSet(key, defaultValue);
    }

    @Override
    public final byte[] getBytes(String key, byte[] defaultValue) {
        // The store's getBytes takes no default, so a null result is mapped to defaultValue here.
        byte[] ret = store.getBytes(key);

        return ret != null ? ret : defaultValue;
    }

    @Override
    public final Map<String, ?> getAll() {
        final Map<String, Object> result = new HashMap<>();

        // Object markers carry no payload, so the callback swaps each prefixed entry for the file
        // contents under the bare key. For example, "::Object::a" becomes "a" holding the string
        // readValue returns. When success is false, the entries are left as the store filled them.
        store.getAll(result, new MMKV.ICallBack() {
            @Override
            public final void callback(boolean success) {
                if (!success) return;

                Iterator<Map.Entry<String, Object>> iterator = result.entrySet().iterator();
                // Replacements are gathered here and merged after the loop, because putting into
                // result while iterating its entry set would break the iterator; removal goes
                // through the iterator for the same reason.
                Map<String, Object> objects = new HashMap<>();

                while (iterator.hasNext()) {
                    String key = iterator.next().getKey();

                    if (key.startsWith(PREFIX)) {
                        String prefixTrimmedKey = key.substring(PREFIX.length());

                        objects.put(prefixTrimmedKey, readValue(PrefixedStorage.this, prefixTrimmedKey));
                        iterator.remove();
                    }
                }

                result.putAll(objects);
            }
        });

        return result;
    }

    @Override
    public final void clear() {
        store.clear();
    }

    @Override
    public final long getTotalSize() {
        return store.getTotalSize();
    }

    @Override
    public final void apply() {
        store.apply();
    }

    @Override
    public final boolean remove(String key) {
        if (key.startsWith(PREFIX)) return false;

        final String prefixTrimmedKey = prefixKey(key);

        // The plain and the prefixed key are removed in one call, and only after success are the
        // primary and backup files for the digest of key deleted.
        store.remove(new String[]{key, prefixTrimmedKey}, new MMKV.ICallBack() {
            @Override
            public final void callback(boolean success) {
                if (!success) return;

                String encryptedKey = DigestUtil.digest(key.getBytes());

                FileUtils.deletePath(filePath(encryptedKey));
                FileUtils.deletePath(backupFilePath(encryptedKey));
            }
        });

        // Returns true whenever the guard passes, whatever the callback later reports.
        return true;
    }

    @Override
    public final void close() {
        store.close();
    }

    @Override
    public final <T> boolean putObject(String key, T object, Serializer<T> serializer) {
        if (key.startsWith(PREFIX)) return false;

        String encryptedKey = DigestUtil.digest(key.getBytes());
        String path = filePath(encryptedKey);
        String backup = backupFilePath(encryptedKey);
        String prefixTrimmedKey = prefixKey(key);
        // flags[0] receives the store result and flags[1] is set by SerializeCallback after the
        // file write. Both must be true, so a callback that fails or never runs leaves the result
        // false.
        final boolean[] flags = new boolean[2];

        flags[0] = store.putObject(prefixTrimmedKey, path, new SerializeCallback(flags, path, serializer, object, backup));

        return flags[0] && flags[1];
    }

    @Override
    public final <T> T getObject(final String key, final Serializer<T> serializer, T defaultValue) {
        // The anonymous callback can only write into an effectively final holder, so a one-slot
        // SparseArray carries the result. If index 0 is never set, defaultValue is returned.
        final SparseArray<T> values = new SparseArray<>(1);
        final boolean safe = CipConfig.safeMode;

        // safeLock and safeUnlock run only in safe mode and wrap the lock and unlock pair; keep the
        // calls paired in reverse order.
        if (safe) store.safeLock();

        store.lock();
        store.getObject(prefixKey(key), new MMKV.ICallBack() {
            @Override
            public final void callback(boolean success) {
                if (!success) return;

                // The file is located from the bare key, not the prefixed one, matching the digest
                // putObject used.
                String value = readValue(PrefixedStorage.this, key);

                if (value != null) {
                    values.put(0, serializer.deserializeFromString(value));
                } else {
                    // A missing file is reported with the primary path prefix and leaves
                    // defaultValue as the result.
                    CipConfig.reportReadFailure(pathPrefix);
                }
            }
        });
        store.unlock();

        if (safe) store.safeUnlock();

        return values.get(0, defaultValue);
    }

    @Override
    public final void flush() {
        // File cleanup runs in ClearCallback once clearAll reports back.
        store.clearAll(new ClearCallback(this));
    }

    private String prefixKey(String key) {
        return PREFIX + key;
    }

    private String filePath(String encryptedKey) {
        return pathPrefix + encryptedKey;
    }

    private String backupFilePath(String encryptedKey) {
        return backupPathPrefix + encryptedKey;
    }

    // Reads the primary file if it exists, otherwise the backup file.
    static String readValue(PrefixedStorage o, String key) {
        // Uses the same digest as putObject and remove, so all three map a key to the same primary
        // and backup file pair.
        String encryptedKey = DigestUtil.digest(key.getBytes());
        String primary = o.filePath(encryptedKey);

        return new File(primary).exists()
                ? FileStorage.readFile(CipConfig.context, primary)
                : FileStorage.readFile(CipConfig.context, o.backupFilePath(encryptedKey));
    }

    private final MMKV store;
    final String pathPrefix;
    final String backupPathPrefix;
    /**
     * Marks object entries in the store: the caller's key with this in front addresses the marker,
     * while the digest of the bare key names the file.
     */
    private static final String PREFIX = "::Object::";
}
