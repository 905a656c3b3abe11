/*
 * Keeps a typed list as one JSON string in a private preferences file, and reads or writes the
 * whole list at once with Gson. The constructor needs the full generic list type, which listOf
 * builds. Each method is synchronized on the instance.
 */
package com.meituan.passport;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A small list of beans kept as JSON in the app's preferences.
 */
class StoredList<T> {
    private final SharedPreferences prefs;
    private final String key;
    private final Type type;

    StoredList(Context context, String name, Type type) {
        Context app = context.getApplicationContext();
        // Uses the application context when there is one, and falls back to the given context when
        // getApplicationContext returns null.
        this.prefs = (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
        // Every instance uses this same key, so two lists are kept apart only by their file name.
        this.key = "list";
        this.type = type;
    }

    synchronized List<T> read() {
        String json = prefs.getString(key, null);
        // A missing or empty value reads as a new empty list.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = new Gson().fromJson(json, type);
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            // Unparsable JSON reads as an empty list instead of throwing. The bad value stays
            // stored until the next write replaces it.
            return new ArrayList<>();
        }
    }

    synchronized void write(List<T> list) {
        prefs.edit().putString(key, new Gson().toJson(list, type)).apply();
    }

    static <T> Type listOf(Class<T> clazz) {
        // For example, listOf(User.class) gives List<User>; Gson needs this because the element
        // type is erased at runtime.
        return TypeToken.getParameterized(List.class, clazz).getType();
    }
}
