/*
 * Hands out shared Gson objects and Gson's constructor lookup. They live in a nested holder class,
 * so the JVM builds all three together the first time any getter reads the holder.
 */
package com.meituan.android.pay.base.utils.serialize;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.meituan.android.pay.base.utils.serialize.supply.AutoInitTypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.Collections;

/**
 * Gson实例提供
 */
public final class GsonProvider {
    private static final class GsonHolder {
        /**
         * Built with no custom instance creators; ProxyUtils.newInstance uses it to create class
         * instances.
         */
        private static final ConstructorConstructor CONSTRUCTOR_CONSTRUCTOR = new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap());
        private static final Gson GSON = new Gson();
        /**
         * Adds AutoInitTypeAdapterFactory for all types and FixedNumberParseAdapter for the
         * Map<String, Object> type; JsonMapUtils.toMap relies on this instance.
         */
        private static final Gson GSON_WITH_ADAPTERS =
                    new GsonBuilder()
                        .registerTypeAdapterFactory(AutoInitTypeAdapterFactory.getInstance())
                        .registerTypeAdapter(JsonMapUtils.MapTypeHolder.MAP_TYPE.getType(), new FixedNumberParseAdapter())
                        .create();
    }

    public static ConstructorConstructor getConstructorConstructor() {
        return GsonHolder.CONSTRUCTOR_CONSTRUCTOR;
    }

    /**
     * 就是普通的GSON 不支持自动生成field
     * @return Gson
     */
    public static Gson getGson() {
        return GsonHolder.GSON;
    }

    /**
     * 支持自动生成field
     * @return Gson
     */
    public static Gson getGsonWithAdapters() {
        return GsonHolder.GSON_WITH_ADAPTERS;
    }
}
