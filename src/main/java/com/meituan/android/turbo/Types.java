package com.meituan.android.turbo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Builds generic types for JsonParser, e.g. Map&lt;String, String&gt;.
 */
public final class Types {
    public static Type newParameterizedType(Class<?> rawType, Type... typeArguments) {
        return TypeToken.getParameterized(rawType, typeArguments).getType();
    }

    private Types() {
    }
}
