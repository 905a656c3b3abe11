package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Key-value store behind {@link PrefixedStorage}, under the short method names the storage code
 * calls. The values of one store id live in one SharedPreferences file of the app, so they
 * persist across instances and starts. Doubles are kept as their long bits and byte arrays as
 * Base64 text; the typed getters give the default on a type mismatch.
 */
final class MMKV {
    /** Told whether a store operation succeeded. */
    interface ICallBack {
        void callback(boolean success);
    }

    private static final Map<String, MMKV> STORES = new HashMap<>();

    private final String id;
    private final SharedPreferences prefs;
    private final ReentrantLock lock = new ReentrantLock();
    private final ReentrantLock safeLock = new ReentrantLock();

    private MMKV(String id, SharedPreferences prefs) {
        this.id = id;
        this.prefs = prefs;
    }

    /** The store of an id; mode (single or multi process) does not change how values are kept. */
    static MMKV of(String id, int mode) {
        synchronized (STORES) {
            MMKV store = STORES.get(id);
            if (store == null) {
                Context ctx = CipConfig.requireContext(null);
                store = new MMKV(id, ctx.getSharedPreferences(id, Context.MODE_PRIVATE));
                STORES.put(id, store);
            }
            return store;
        }
    }

    private boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    boolean putInt(String key, int value) {
        return commit(prefs.edit().putInt(key, value));
    }

    boolean putLong(String key, long value) {
        return commit(prefs.edit().putLong(key, value));
    }

    boolean putFloat(String key, float value) {
        return commit(prefs.edit().putFloat(key, value));
    }

    boolean putDouble(String key, double value) {
        return commit(prefs.edit().putString(key, "d:" + Double.doubleToRawLongBits(value)));
    }

    boolean putBoolean(String key, boolean value) {
        return commit(prefs.edit().putBoolean(key, value));
    }

    boolean putString(String key, String value) {
        return commit(prefs.edit().putString(key, value));
    }

    boolean putStringSet(String key, Set<String> value) {
        return commit(prefs.edit().putStringSet(key, value == null ? null : new HashSet<>(value)));
    }

    boolean putBytes(String key, byte[] value) {
        return commit(prefs.edit().putString(key, value == null ? null : "b:" + Base64.encodeToString(value, Base64.NO_WRAP)));
    }

    boolean contains(String key) {
        return prefs.contains(key);
    }

    private Object raw(String key) {
        return prefs.getAll().get(key);
    }

    int getInt(String key, int def) {
        Object v = raw(key);
        return v instanceof Integer ? (Integer) v : def;
    }

    long getLong(String key, long def) {
        Object v = raw(key);
        return v instanceof Long ? (Long) v : v instanceof Integer ? (Integer) v : def;
    }

    float getFloat(String key, float def) {
        Object v = raw(key);
        return v instanceof Float ? (Float) v : def;
    }

    double getDouble(String key, double def) {
        Object v = raw(key);
        if (v instanceof String && ((String) v).startsWith("d:")) {
            try {
                return Double.longBitsToDouble(Long.parseLong(((String) v).substring(2)));
            } catch (NumberFormatException ignored) {
            }
        }
        return v instanceof Float ? (Float) v : def;
    }

    boolean getBoolean(String key, boolean def) {
        Object v = raw(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    String getString(String key, String def) {
        Object v = raw(key);
        return v instanceof String ? (String) v : def;
    }

    @SuppressWarnings("unchecked")
    Set<String> getStringSet(String key, Set<String> def) {
        Object v = raw(key);
        return v instanceof Set ? (Set<String>) v : def;
    }

    byte[] getBytes(String key) {
        Object v = raw(key);
        if (v instanceof String && ((String) v).startsWith("b:")) {
            return Base64.decode(((String) v).substring(2), Base64.NO_WRAP);
        }
        return null;
    }

    /** Copies every entry into result, then reports. */
    void getAll(Map<String, Object> result, ICallBack callBack) {
        result.putAll(prefs.getAll());
        callBack.callback(true);
    }

    /** Stores the object file's path under key; the callback writes the file. */
    boolean putObject(String key, String path, ICallBack callBack) {
        boolean ok = putString(key, path);
        callBack.callback(ok);
        return ok;
    }

    /** Reports whether key is present, for the caller to read its file. */
    void getObject(String key, ICallBack callBack) {
        callBack.callback(contains(key));
    }

    /** Removes the keys in one commit, then reports. */
    void remove(String[] keys, ICallBack callBack) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) editor.remove(key);
        callBack.callback(commit(editor));
    }

    /** Removes every entry, then lets the callback remove the files. */
    void clearAll(ICallBack callBack) {
        callBack.callback(commit(prefs.edit().clear()));
    }

    void clear() {
        commit(prefs.edit().clear());
    }

    /** Bytes of the store's file. */
    long getTotalSize() {
        Context ctx = CipConfig.requireContext(null);
        return new File(new File(ctx.getApplicationInfo().dataDir, "shared_prefs"), id + ".xml").length();
    }

    void apply() {
        prefs.edit().apply();
    }

    void lock() {
        lock.lock();
    }

    void unlock() {
        lock.unlock();
    }

    void safeLock() {
        safeLock.lock();
    }

    void safeUnlock() {
        safeLock.unlock();
    }

    void close() {
        synchronized (STORES) {
            STORES.remove(id);
        }
    }
}
