package com.meituan.android.common.weaver.interfaces;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Restores page records from their JSON: each registered factory claims the identities it knows.
 */
public abstract class RecordFactory {
    private static final List<RecordFactory> FACTORIES = new CopyOnWriteArrayList<>();

    public static void register(RecordFactory factory) {
        if (factory != null) FACTORIES.add(factory);
    }

    /** The record of an identity, from the first factory that claims it; null when none does. */
    public static PageRecord restore(String identity, JSONObject json, long timestamp) {
        for (RecordFactory f : FACTORIES) {
            try {
                PageRecord r = f.create(identity, json, timestamp);
                if (r != null) return r;
            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    protected abstract PageRecord create(@NonNull String identity, JSONObject json, long timestamp) throws JSONException;
}
