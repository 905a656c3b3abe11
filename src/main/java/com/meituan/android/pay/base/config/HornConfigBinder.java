/*
 * Binds one Horn key to one HornConfig. bind registers with Horn using ConfigRegistry's common
 * params and stores the type, config and params it used. refreshAll later hands every cached
 * binder to RegisterTask, which registers it again with those same stored values.
 */
package com.meituan.android.pay.base.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.pay.base.utils.cache.LoadingCache;
import com.meituan.android.pay.base.utils.function.FluentCollections;

import java.lang.reflect.Type;
import java.util.Map;

public final class HornConfigBinder
{

    private static final LoadingCache<String, HornConfigBinder> cache = LoadingCache.of(HornConfigBinder.class, ConfigFactory.getInstance());
    /**
     * Last payload applied for this key. HornConfigCallback reads and writes it under the
     * HornConfigBinder class lock to drop repeated payloads.
     */
    volatile String lastValue;
    private Type type;
    private HornConfig callback;
    private Map<String, Object> params;
    private final String key;

    HornConfigBinder(String s)
    {
        key = s;
    }

    public static synchronized void refreshAll()
    {
        FluentCollections.of(cache.values()).forEach(RegisterTask.getInstance());
    }

    private void register(Type type1, HornConfig hornConfig, Map<String, Object> map)
    {
        // An empty key, or a null type or config, leaves the binder unregistered and its fields
        // unchanged. A reregister on a binder that was never bound therefore passes nulls and does
        // nothing.
        if (!TextUtils.isEmpty(key) && type1 != null && hornConfig != null)
        {
            type = type1;
            callback = hornConfig;
            params = map;
            Horn.register(key, HornConfigCallback.create(this, type1, hornConfig), map);
        }
    }

    public final <T> void bind(Type type1, HornConfig hornConfig)
    {
        register(type1, hornConfig, ConfigRegistry.getCommonParams());
    }

    static void reregister(HornConfigBinder hornconfigbinder)
    {
        hornconfigbinder.register(hornconfigbinder.type, hornconfigbinder.callback, hornconfigbinder.params);
    }

    public static synchronized HornConfigBinder getOrCreate(String s)
    {
        return cache.get(s);
    }
}
