/*
 * Shares one GsonBuilder across the library and lazily creates a Gson from it, caching that Gson
 * for later get() calls.
 */
package com.meituan.passport;

import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GsonProvider {

    private static GsonProvider provider;

    private final GsonBuilder gsonBuilder;

    private Gson gson;

    private GsonProvider() {
        gsonBuilder = new GsonBuilder();
    }

    public static synchronized GsonProvider getInstance() {
        if (provider == null) {
            provider = new GsonProvider();
        }
        return provider;
    }

    public Gson get() {
        if (gson == null) {
            build();
        }
        return gson;
    }

    /**
     * Adapters registered after a Gson exists reach callers only after build() runs again, because
     * get() keeps returning the cached instance.
     */
    public void addGsonAdapter(Type type, Object obj) {
        gsonBuilder.registerTypeAdapter(type, obj);
    }

    public void build() {
        gson = gsonBuilder.create();
    }
}
