/*
 * Lazily builds one process-wide holder and, on first request, one Gson that writes long values as
 * JSON strings, e.g. 42L becomes "42". getInstance is synchronized; getGson is not.
 */
package com.meituan.android.mtc.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

public final class GsonHolder {
    private static GsonHolder instance;
    private final GsonBuilder gsonBuilder = new GsonBuilder();
    private Gson gson;

    private GsonHolder() {
    }

    public static synchronized GsonHolder getInstance() {
        if (instance == null) {
            instance = new GsonHolder();
        }
        return instance;
    }

    public final Gson getGson() {
        if (this.gson == null) {
            this.gson = this.gsonBuilder.setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
        }
        return this.gson;
    }
}
