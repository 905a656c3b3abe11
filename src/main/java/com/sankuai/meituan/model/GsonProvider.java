/*
 * Holds one Gson, built once when the class loads, that writes NaN and infinite floating-point
 * values instead of rejecting them; callers share it through getInstance().get().
 */
package com.sankuai.meituan.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's shared Gson.
 */
public final class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();

    private final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private GsonProvider() {
    }

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson get() {
        return gson;
    }
}
