/*
 * Wraps one named SharedPreferences file as a string store. The file is looked up again on every
 * call through the map core's context, so reads return null and writes are dropped while no
 * context is held.
 */
package com.sankuai.meituan.mapsdk.mapcore.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.sankuai.meituan.mapsdk.mapcore.MapCoreContextProvider;

/**
 * The map SDK's cached cloud configs, one string per config type, in the app's preferences.
 */
public class MapPreference {

    private static final MapPreference INSTANCE = new MapPreference("mtmap_config");

    private final String name;

    MapPreference(String name) {
        this.name = name;
    }

    public static MapPreference getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = MapCoreContextProvider.getContext();
        // A null result here means no context is held yet; getString and putString both treat that
        // as having no store.
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
