package com.meituan.android.recce.utils;

import com.google.gson.stream.JsonWriter;

public class GsonProvider {
    public static JsonWriter getGson() {
        return null;
    }
}
