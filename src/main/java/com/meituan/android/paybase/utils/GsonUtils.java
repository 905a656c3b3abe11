package com.meituan.android.paybase.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * <p>
 * 封装了 {@code com.google.gson} 的工具类。
 * </p>
 * <p>
 * 提供了两种不同的 {@link Gson} 实例:
 * </p>
 * <ol>
 * <li>普通的 {@link Gson} 实例：提供默认的配置</li>
 * <li>为 {@code Map<String, Object>} 注册了 {@link FixedNumberParseAdapter} 的 {@link Gson} 实例。</li>
 * </ol>
 * <p>
 * 获取 {@link Gson} 实例，可调用类似 {@link #getGson()} 的方法。
 * </p>
 */
public final class GsonUtils {

    /**
     * Exact type key for the adapter registration. Only values requested as this Map type go
     * through FixedNumberParseAdapter.
     */
    public static final TypeToken<Map<String, Object>> MAP_TYPE_TOKEN = new TypeToken<Map<String, Object>>() {
    };

    public static Gson getGson() {
        return GsonHolder.PLAIN_GSON;
    }

    public static Gson getFixedNumberGson() {
        return GsonHolder.FIXED_NUMBER_GSON;
    }

    /**
     * Holder class: both instances are built on first use, and JVM class initialisation makes that
     * thread-safe.
     */
    private static final class GsonHolder {
        private static final Gson PLAIN_GSON = new Gson();

        private static final Gson FIXED_NUMBER_GSON = new GsonBuilder().registerTypeAdapter(
            MAP_TYPE_TOKEN.getType(), new FixedNumberParseAdapter()).create();
    }
}
