/*
 * Adapts a CIPStorageCenter and StorageEntry pair to the Android SharedPreferences interface:
 * every getter and contains forward to the center with the scope, while edit returns an Editor
 * that buffers changes until commit or apply hands them to an EditorCommitTask. Instances are
 * cached in a shared SparseArray keyed by a hash of the center and scope, so callers of get share
 * one object and its listener list. That object registers with the center only while at least one
 * OnSharedPreferenceChangeListener is attached, and passes each change to a snapshot of those
 * listeners.
 */
package com.meituan.android.cipstorage;

import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 兼容SharedPreference
 */

final class CIPSharedPreferences implements SharedPreferences, ChangeListener {
    final CIPStorageCenter center;
    final StorageEntry scope;

    /**
     * The raw list of attached listeners, guarded by this object's lock; it is null while nothing
     * is attached and non-null exactly while this object is registered with the center.
     */
    private ArrayList listeners;

    /**
     * A shared cache keyed by the combined int computed in get, not by the center and scope
     * objects themselves.
     */
    private static final SparseArray<CIPSharedPreferences> instances = new SparseArray<>();

    static CIPSharedPreferences get(CIPStorageCenter center, StorageEntry scope) {
        // Int arithmetic that may wrap on overflow, which only changes the key value; for example,
        // hashes 2 and 5 give 2 * 31 + 5 = 67.
        final int key = center.hashCode() * 31 + scope.hashCode();
        CIPSharedPreferences result;
        synchronized (instances) {
            result = instances.get(key);
        }
        // On a hit the cached instance is returned after a short lock. On a miss the lookup is
        // repeated under the lock before anything is created, so two racing callers still get the
        // same instance.
        if (result != null) {
            return result;
        }
        synchronized (instances) {
            result = instances.get(key);
            if (result == null) {
                result = new CIPSharedPreferences(center, scope);
                instances.put(key, result);
            }
            return result;
        }
    }

    @Override
    public final void onStorageChanged(String file, StorageEntry store, String key) {
        // The list is copied under the lock and the callbacks run outside it, so a listener that
        // registers or unregisters during a callback does not change the list being iterated.
        final List<OnSharedPreferenceChangeListener> locals;
        synchronized (this) {
            if (listeners == null) {
                locals = Collections.emptyList();
            } else {
                locals = new ArrayList<>(listeners);
            }
        }
        for (final OnSharedPreferenceChangeListener it : locals) {
            // The file and store arguments are dropped; listeners receive only this object and the
            // key.
            it.onSharedPreferenceChanged(this, key);
        }
    }

    /**
     * A removal of everything notifies no listener.
     */
    @Override
    public final void onAllRemoved(String file, StorageEntry store) {
        // do nothing
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            // The first listener creates the list and registers this object with the center, so
            // the center calls back only while someone is listening.
            if (listeners == null) {
                listeners = new ArrayList();
                this.center.registerCIPStorageChangeListener(this, this.scope);
            }
            // Duplicates are ignored, so a listener registered twice is still called once per
            // change.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (this) {
            if (this.listeners != null) {
                this.listeners.remove(listener);
                // Removing the last listener unregisters from the center and resets the list to
                // null, which lets a later registration register again.
                if (this.listeners.isEmpty()) {
                    this.center.unregisterCIPStorageChangeListener(this, this.scope);
                    this.listeners = null;
                }
            }
        }
    }

    @Override
    public final boolean contains(String key) {
        return center.isExist(key, scope);
    }

    @Override
    public final SharedPreferences.Editor edit() {
        // Each call returns a fresh Editor with its own pending map; its edits stay invisible
        // until it is committed or applied.
        return new Editor(this);
    }

    @Override
    public final Map<String, ?> getAll() {
        return center.getAll(scope);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return center.getBoolean(key, defValue, scope);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return center.getFloat(key, defValue, scope);
    }

    @Override
    public final int getInt(String key, int defValue) {
        return center.getInteger(key, defValue, scope);
    }

    @Override
    public final long getLong(String key, long defValue) {
        return center.getLong(key, defValue, scope);
    }

    @Override
    public final String getString(String key, String defValue) {
        return center.getString(key, defValue, scope);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        return center.getStringSet(key, defValues, scope);
    }

    //////////////////////////////////////////////////////////////
    /////////////////////// Inner Classes ////////////////////////
    //////////////////////////////////////////////////////////////

    final class Editor implements SharedPreferences.Editor {
        /**
         * Maps each key to its new value, and a value equal to this Editor marks a removal; a
         * later put to the same key overwrites the earlier one.
         */
        HashMap<String, Object> pending;
        /**
         * Set by clear; when true, a commit clears the whole scope and the pending entries are not
         * written.
         */
        boolean cleared;
        final CIPSharedPreferences outer;

        Editor(CIPSharedPreferences outerType) {
            this.outer = outerType;
            this.pending = new HashMap<>();
        }

        /**
         * Hands the same commit task to CipConfig.DEFAULT_STRATEGY, cast to TaskExecutor, so that
         * executor decides when the writes happen.
         */
        @Override
        public final void apply() {
            ((TaskExecutor) CipConfig.DEFAULT_STRATEGY).execute(new EditorCommitTask(this));
        }

        @Override
        public final synchronized SharedPreferences.Editor clear() {
            this.cleared = true;
            return this;
        }

        /**
         * Runs the commit task on the calling thread and returns true regardless of what the task
         * did.
         */
        @Override
        public final boolean commit() {
            (new EditorCommitTask(this)).run();
            return true;
        }

        @Override
        public final synchronized SharedPreferences.Editor putBoolean(String key, boolean value) {
            this.pending.put(key, value);
            return this;
        }

        @Override
        public final synchronized SharedPreferences.Editor putFloat(String key, float value) {
            this.pending.put(key, value);
            return this;
        }

        @Override
        public final synchronized SharedPreferences.Editor putInt(String key, int value) {
            this.pending.put(key, value);
            return this;
        }

        @Override
        public final synchronized SharedPreferences.Editor putLong(String key, long value) {
            this.pending.put(key, value);
            return this;
        }

        @Override
        public final synchronized SharedPreferences.Editor putString(String key, String value) {
            this.pending.put(key, value);
            return this;
        }

        @Override
        public final synchronized SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            this.pending.put(key, values);
            return this;
        }

        /**
         * Stores the Editor itself as a marker; EditorCommitTask compares by identity and calls
         * center.remove for that key. A later put to the same key before committing replaces the
         * marker.
         */
        @Override
        public final synchronized SharedPreferences.Editor remove(String key) {
            this.pending.put(key, this);
            return this;
        }
    }

    /**
     * Private, so instances come only from the cache in get.
     */
    private CIPSharedPreferences(CIPStorageCenter center, StorageEntry scope) {
        this.center = center;
        this.scope = scope;
    }
}
