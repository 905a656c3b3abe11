/*
 * Holds one shared Gson, built lazily from a GsonBuilder that collects type adapters; the first
 * get() builds it, and longs are written as JSON strings.
 */
package com.meituan.android.mrn.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.lang.reflect.Type;

public class GsonProvider {
    private static GsonProvider provider;
    private Gson gson;
    private final GsonBuilder gsonBuilder;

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
     * Adapters added after the first get() take effect only once build() runs again and replaces
     * the cached Gson.
     */
    public void addGsonAdapter(Type t, Object typeAdapter) {
        gsonBuilder.registerTypeAdapter(t, typeAdapter);
    }

    public void build() {
        gson = gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
    }
}
