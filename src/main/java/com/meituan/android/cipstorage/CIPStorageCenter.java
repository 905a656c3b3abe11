/*
 * Gives one channel typed key-value storage, object storage, file paths and change notification,
 * with every call routed to a per-scope backend. instance() hands out one center per channel name
 * from the process-wide CenterRegistry. Each call picks a StorageEntry scope and lazily gets that
 * scope's PrefixedStorage through backend(). Successful writes and removals then pass through
 * changed() or allRemoved(), which tell the channel-wide listeners first and then those of the
 * scope. The removal methods pick scopes by their cache or userData flags and delete each scope's
 * internal and external channel directories.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Key-value, object and file storage of one channel. Each scope ({@link StorageEntry}) of a
 * channel has its own key-value store, so channels and scopes never see each other's keys; the
 * methods without a scope use {@link StorageEntry#DEFAULT}. Objects are written as files by their
 * {@link Serializer}; file paths are handed out under the app's files or cache directory.
 * Listeners hear of every change as (channel, scope, key).
 */
public final class CIPStorageCenter {
    /** Deprecated listener kind, kept for old callers. */
    @Deprecated
    public interface StorageListener {
    }

    /** Bytes a channel takes on disk. */
    public static final class ChannelUsage {
        /**
         * Sum of the byte sizes that scanChannelUsage adds up; it starts at zero.
         */
        public long size;
    }

    /**
     * Mode values are stored per center and passed to each scope's PrefixedStorage when it is
     * created.
     */
    public static final int MODE_SINGLE_PROCESS = 1;
    public static final int MODE_MULTI_PROCESS = 2;

    private final String channel;
    private final int mode;
    /**
     * One backend per scope, created on first use by backend(), which guards this map with the
     * instance lock.
     */
    private final Map<StorageEntry, PrefixedStorage> backends = new EnumMap<>(StorageEntry.class);
    /** Listeners of one scope, and (key null) of every scope. */
    private final Map<StorageEntry, List<ChangeListener>> scopedListeners = new EnumMap<>(StorageEntry.class);
    /**
     * Channel-wide listeners; the copy-on-write list lets them be iterated while others register
     * or unregister.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    private CIPStorageCenter(String channel, int mode) {
        this.channel = channel;
        this.mode = mode;
    }

    /** Launch-time set-up: the application context every channel works under. */
    public static void init(Context context, CipsConfig config) {
        // CipConfig keeps only the first non-null context it is given and stores its application
        // context, so later init calls do not replace it.
        CipConfig.setContext(context);
    }

    public static CIPStorageCenter instance(Context context, String channel) {
        return instance(context, channel, MODE_SINGLE_PROCESS);
    }

    public static CIPStorageCenter instance(Context context, String channel, int mode) {
        // Fails with CipsException when neither the caller nor the framework can supply an
        // application context.
        CipConfig.requireContext(context);
        if (TextUtils.isEmpty(channel)) throw new IllegalArgumentException("channel is empty");
        // Fast path: an existing center is returned as is, so the mode of a later call is ignored
        // once the channel has a center.
        CIPStorageCenter center = CenterRegistry.centers.get(channel);
        if (center == null) {
            CIPStorageCenter created = new CIPStorageCenter(channel, mode);
            // putIfAbsent settles a race between threads creating the same channel: the first
            // stored center wins and the loser's instance is dropped.
            center = CenterRegistry.centers.putIfAbsent(channel, created);
            if (center == null) center = created;
        }
        return center;
    }

    public String getChannel() {
        return channel;
    }

    private synchronized PrefixedStorage backend(StorageEntry entry) {
        PrefixedStorage storage = backends.get(entry);
        if (storage == null) {
            // Object files live below the scope's internal channel directory, for example
            // files/cips/user/CHANNEL/.objects/ for DEFAULT, with a sibling .objects_bak/
            // directory.
            String objects = DigestUtil.channelDir(channel, entry, true).getAbsolutePath() + "/.objects/";
            String backup = DigestUtil.channelDir(channel, entry, true).getAbsolutePath() + "/.objects_bak/";
            // The store id names the key-value file; channel "feed" in scope DEFAULT gives
            // "cips_feed_DEFAULT".
            storage = new PrefixedStorage(DigestUtil.storeId(channel, entry), objects, backup, mode);
            backends.put(entry, storage);
        }
        return storage;
    }

    // ----- files -----

    /** A file (or directory) name of the channel under the app's internal storage. */
    public static File requestFilePath(Context context, String channel, String name) {
        return requestFilePath(context, channel, name, StorageEntry.DEFAULT);
    }

    public static File requestFilePath(Context context, String channel, String name, StorageEntry entry) {
        return filePath(context, channel, name, entry, true);
    }

    /** Like requestFilePath, under external storage when the device has it. */
    public static File requestExternalFilePath(Context context, String channel, String name) {
        return requestExternalFilePath(context, channel, name, StorageEntry.DEFAULT);
    }

    public static File requestExternalFilePath(Context context, String channel, String name, StorageEntry entry) {
        // When the device has no external files or cache directory, DigestUtil's external roots
        // equal the internal ones, so this returns the same path as requestFilePath.
        return filePath(context, channel, name, entry, false);
    }

    private static File filePath(Context context, String channel, String name, StorageEntry entry, boolean internal) {
        CipConfig.requireContext(context);
        // A null scope falls back to DEFAULT, so the no-scope overloads and callers passing null
        // land in the same directory.
        File dir = DigestUtil.channelDir(channel, entry == null ? StorageEntry.DEFAULT : entry, internal);
        // The directory is created on every request, so the returned path's parent exists; the
        // mkdirs result is not checked.
        if (!dir.exists()) dir.mkdirs();
        // A null or empty name returns the channel directory itself rather than a file inside it.
        return TextUtils.isEmpty(name) ? dir : new File(dir, name);
    }

    /** The cache directory of a channel. */
    public static File getCacheDir(Context context, String channel) {
        // CACHE has cache set, so this resolves under the app's cache root, as
        // cache/cips/user/CHANNEL.
        return requestFilePath(context, channel, null, StorageEntry.CACHE);
    }

    /** Bytes that a channel's files and key-value stores take. */
    public static ChannelUsage scanChannelUsage(Context context, String channel) {
        CipConfig.requireContext(context);
        ChannelUsage info = new ChannelUsage();
        // Scopes share directories, so each directory is counted once.
        java.util.Set<File> dirs = new java.util.HashSet<>();
        for (StorageEntry entry : StorageEntry.getAllEntries()) {
            dirs.add(DigestUtil.channelDir(channel, entry, true));
            dirs.add(DigestUtil.channelDir(channel, entry, false));
            // The key-value file of each scope, shared_prefs/cips_CHANNEL_SCOPE.xml, is added once
            // per scope; a missing file adds zero.
            info.size += DigestUtil.getSize(new File(DigestUtil.buildPath(channel, entry)));
        }
        // Directories are summed only after deduplication; without the set, shared directories
        // would be counted twice.
        for (File dir : dirs) info.size += DigestUtil.getSize(dir);
        return info;
    }

    // ----- typed values -----

    public boolean setString(String key, String value) {
        return setString(key, value, StorageEntry.DEFAULT);
    }

    public boolean setString(String key, String value, StorageEntry entry) {
        // The backend's result decides both the return value and whether listeners are told; a
        // failed write notifies nobody.
        return changed(backend(entry).putString(key, value), entry, key);
    }

    public String getString(String key, String defaultValue) {
        return getString(key, defaultValue, StorageEntry.DEFAULT);
    }

    public String getString(String key, String defaultValue, StorageEntry entry) {
        return backend(entry).getString(key, defaultValue);
    }

    public boolean setInteger(String key, int value) {
        return setInteger(key, value, StorageEntry.DEFAULT);
    }

    public boolean setInteger(String key, int value, StorageEntry entry) {
        return changed(backend(entry).putInt(key, value), entry, key);
    }

    public int getInteger(String key, int defaultValue) {
        return getInteger(key, defaultValue, StorageEntry.DEFAULT);
    }

    public int getInteger(String key, int defaultValue, StorageEntry entry) {
        return backend(entry).getInt(key, defaultValue);
    }

    public boolean setLong(String key, long value) {
        return setLong(key, value, StorageEntry.DEFAULT);
    }

    public boolean setLong(String key, long value, StorageEntry entry) {
        return changed(backend(entry).putLong(key, value), entry, key);
    }

    public long getLong(String key, long defaultValue) {
        return getLong(key, defaultValue, StorageEntry.DEFAULT);
    }

    public long getLong(String key, long defaultValue, StorageEntry entry) {
        return backend(entry).getLong(key, defaultValue);
    }

    public boolean setFloat(String key, float value) {
        return setFloat(key, value, StorageEntry.DEFAULT);
    }

    public boolean setFloat(String key, float value, StorageEntry entry) {
        return changed(backend(entry).putFloat(key, value), entry, key);
    }

    public float getFloat(String key, float defaultValue) {
        return getFloat(key, defaultValue, StorageEntry.DEFAULT);
    }

    public float getFloat(String key, float defaultValue, StorageEntry entry) {
        return backend(entry).getFloat(key, defaultValue);
    }

    public boolean setDouble(String key, double value) {
        // Doubles have no scope overload and always use DEFAULT.
        return changed(backend(StorageEntry.DEFAULT).putDouble(key, value), StorageEntry.DEFAULT, key);
    }

    public double getDouble(String key, double defaultValue) {
        return backend(StorageEntry.DEFAULT).getDouble(key, defaultValue);
    }

    public boolean setBoolean(String key, boolean value) {
        return setBoolean(key, value, StorageEntry.DEFAULT);
    }

    public boolean setBoolean(String key, boolean value, StorageEntry entry) {
        return changed(backend(entry).putBoolean(key, value), entry, key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue, StorageEntry.DEFAULT);
    }

    public boolean getBoolean(String key, boolean defaultValue, StorageEntry entry) {
        return backend(entry).getBoolean(key, defaultValue);
    }

    public boolean setStringSet(String key, Set<String> value) {
        return setStringSet(key, value, StorageEntry.DEFAULT);
    }

    public boolean setStringSet(String key, Set<String> value, StorageEntry entry) {
        return changed(backend(entry).putStringSet(key, value), entry, key);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getStringSet(key, defaultValue, StorageEntry.DEFAULT);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue, StorageEntry entry) {
        return backend(entry).getStringSet(key, defaultValue);
    }

    public boolean setBytes(String key, byte[] value) {
        // Byte arrays, and so Parcelables, are kept only in the DEFAULT scope.
        return changed(backend(StorageEntry.DEFAULT).putBytes(key, value), StorageEntry.DEFAULT, key);
    }

    public byte[] getBytes(String key, byte[] defaultValue) {
        return backend(StorageEntry.DEFAULT).getBytes(key, defaultValue);
    }

    /** A Parcelable kept as its parcel bytes; read back through its creator, or null if absent. */
    public boolean setParcelable(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            // Flags 0 writes the plain parcel form; a null value throws here before anything is
            // stored.
            value.writeToParcel(parcel, 0);
            return setBytes(key, parcel.marshall());
        } finally {
            // The parcel is recycled even if writing or storing throws, returning it to the
            // framework's pool.
            parcel.recycle();
        }
    }

    public <T extends Parcelable> T getParcelable(String key, Parcelable.Creator<T> creator) {
        byte[] bytes = getBytes(key, null);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is reset to zero
            // before the creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    // ----- objects -----

    public <T> boolean setObject(String key, T value, Serializer<T> serializer) {
        return setObject(key, value, serializer, StorageEntry.DEFAULT);
    }

    public <T> boolean setObject(String key, T value, Serializer<T> serializer, StorageEntry entry) {
        return changed(backend(entry).putObject(key, value, serializer), entry, key);
    }

    public <T> T getObject(String key, Serializer<T> serializer, T defaultValue) {
        return getObject(key, serializer, StorageEntry.DEFAULT, defaultValue);
    }

    public <T> T getObject(String key, Serializer<T> serializer, StorageEntry entry, T defaultValue) {
        return backend(entry).getObject(key, serializer, defaultValue);
    }

    /** setObject on the storage thread; the callback (may be null) then gets the outcome. */
    public <T> void setObjectAsync(String key, T value, Serializer<T> serializer, ResultCallback<T> callback) {
        setObjectAsync(key, value, serializer, StorageEntry.DEFAULT, callback);
    }

    public <T> void setObjectAsync(final String key, final T value, final Serializer<T> serializer,
                                   final StorageEntry entry, final ResultCallback<T> callback) {
        ((TaskExecutor) CipConfig.DEFAULT_STRATEGY).execute(() -> {
            boolean ok = setObject(key, value, serializer, entry);
            // The callback runs on the executor's thread with the write result; listeners have
            // already been told by setObject if it succeeded.
            if (callback != null) callback.onSetFinish(ok, channel, entry, key);
        });
    }

    /** getObject on the storage thread; the callback gets the value or defaultValue. */
    public <T> void getObjectAsync(final String key, final Serializer<T> serializer, final T defaultValue,
                                   final ResultCallback<T> callback) {
        ((TaskExecutor) CipConfig.DEFAULT_STRATEGY).execute(() -> {
            T value = getObject(key, serializer, StorageEntry.DEFAULT, defaultValue);
            // Found is judged by reference: the result counts as present only when getObject
            // returned an object other than the defaultValue passed in.
            callback.onGetFinish(value != defaultValue, channel, StorageEntry.DEFAULT, key, value);
        });
    }

    // ----- keys -----

    public boolean isExist(String key) {
        return isExist(key, StorageEntry.DEFAULT);
    }

    public boolean isExist(String key, StorageEntry entry) {
        // Checks the key in that scope's store only; the same key in another scope is not seen.
        return backend(entry).contains(key);
    }

    public Map<String, ?> getAll() {
        return getAll(StorageEntry.DEFAULT);
    }

    public Map<String, ?> getAll(StorageEntry entry) {
        return backend(entry).getAll();
    }

    public boolean remove(String key) {
        return remove(key, StorageEntry.DEFAULT);
    }

    public boolean remove(String key, StorageEntry entry) {
        // Removing a key that is absent is reported by the backend's result; listeners hear of it
        // only when that result is true.
        return changed(backend(entry).remove(key), entry, key);
    }

    /** Removes every key-value pair of one scope. */
    public void clearByConfig(StorageEntry entry) {
        backend(entry).clear();
        // Listeners get onAllRemoved after the clear, whatever its outcome, since clear returns
        // nothing.
        allRemoved(entry);
    }

    /** Removes the values, objects and files of the scopes that the filter selects. */
    private void removeWhere(boolean cache, boolean user, boolean byCache) {
        for (StorageEntry entry : StorageEntry.getAllEntries()) {
            // byCache chooses the flag tested: with byCache true a scope is kept when its cache
            // flag differs from cache, otherwise when its userData flag differs from user.
            if (byCache ? entry.cache != cache : entry.userData != user) continue;
            removeScope(entry);
        }
    }

    private void removeScope(StorageEntry entry) {
        PrefixedStorage storage = backend(entry);
        // Pending backend writes are flushed before the scope's directories are deleted.
        storage.flush();
        // Both internal and external directories are deleted; since DEFAULT and FILES share a
        // directory, removing either one deletes the files of both.
        FileUtils.delete(DigestUtil.channelDir(channel, entry, true));
        FileUtils.delete(DigestUtil.channelDir(channel, entry, false));
        allRemoved(entry);
    }

    /** Removes everything of the channel in the cache scopes. */
    public void removeCacheObject() {
        // Selects the scopes with cache set: CACHE and DIR_TYPE.
        removeWhere(true, false, true);
    }

    /** Removes everything of the channel in the non-cache scopes. */
    public void removeStorageObject() {
        // Selects the scopes without cache: DEFAULT, FILES, COMMON and DEFAULT_CONFIG.
        removeWhere(false, false, true);
    }

    /** Removes everything of the channel in the user-data scopes. */
    public void removeUserData() {
        // Selects the scopes with userData set: DEFAULT, FILES and CACHE.
        removeWhere(false, true, false);
    }

    /** Removes everything of the channel in the device-data scopes. */
    public void removeNonUserObject() {
        // Selects the scopes without userData: COMMON, DEFAULT_CONFIG and DIR_TYPE.
        removeWhere(false, false, false);
    }

    /** Removes everything of the channel. */
    public void removeChannelObject() {
        // Every scope is removed in enum order, and listeners get one onAllRemoved per scope.
        for (StorageEntry entry : StorageEntry.getAllEntries()) removeScope(entry);
    }

    // ----- listeners -----

    /** Listens to changes in every scope of the channel. */
    public void registerCIPStorageChangeListener(ChangeListener listener) {
        // Null and already-registered listeners are ignored, so each listener is told once per
        // change.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterCIPStorageChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /** Listens to changes in one scope of the channel. */
    public synchronized void registerCIPStorageChangeListener(ChangeListener listener, StorageEntry entry) {
        List<ChangeListener> list = scopedListeners.get(entry);
        if (list == null) {
            // The scope's list is created on first registration; lookups for scopes never
            // registered return null.
            list = new CopyOnWriteArrayList<>();
            scopedListeners.put(entry, list);
        }
        if (listener != null && !list.contains(listener)) list.add(listener);
    }

    public synchronized void unregisterCIPStorageChangeListener(ChangeListener listener, StorageEntry entry) {
        List<ChangeListener> list = scopedListeners.get(entry);
        if (list != null) list.remove(listener);
    }

    private synchronized List<ChangeListener> listenersOf(StorageEntry entry) {
        // A snapshot taken under the lock: callbacks iterate this copy, so a listener may register
        // or unregister without disturbing the current delivery.
        List<ChangeListener> result = new ArrayList<>(listeners);
        List<ChangeListener> scoped = scopedListeners.get(entry);
        if (scoped != null) result.addAll(scoped);
        return result;
    }

    private boolean changed(boolean success, StorageEntry entry, String key) {
        if (success) {
            for (ChangeListener listener : listenersOf(entry)) {
                // Listeners run synchronously on the writing thread, channel-wide ones before
                // those of the scope; a throwing listener stops the rest and the return.
                listener.onStorageChanged(channel, entry, key);
            }
        }
        return success;
    }

    private void allRemoved(StorageEntry entry) {
        for (ChangeListener listener : listenersOf(entry)) {
            listener.onAllRemoved(channel, entry);
        }
    }
}
