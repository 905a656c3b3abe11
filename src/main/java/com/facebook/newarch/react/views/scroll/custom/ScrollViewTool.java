/*
 * An instance has no fields or methods. Its constructor only builds several maps and a
 * pretty-printing Gson object.
 */
package com.facebook.newarch.react.views.scroll.custom;

import com.google.gson.GsonBuilder;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;

public final class ScrollViewTool {

    public ScrollViewTool() {
        // The created instances are not retained.
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new GsonBuilder().setPrettyPrinting().create();
    }
}
