/*
 * Keeps one manager per Horn key and turns the config text Horn delivers into typed objects.
 * getInstance creates and initializes each key's manager once, and init registers the key with
 * Horn and re-registers on login changes. HornConfigCallback writes new text into configJson, and
 * getConfig parses it into the requested type, caching the result per TypeToken until the text
 * changes.
 */
package com.meituan.android.paybase.helper;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.DeviceInfoUtils;
import com.meituan.android.paybase.utils.TryUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Horn 配置文件管理类
 */
public final class HornConfigManager {

    public static final ConcurrentHashMap<String, HornConfigManager> instances;

    static {
        instances = new ConcurrentHashMap<>();
    }

    private final String hornKey;

    /**
     * Latest config text, null until the first successful Horn callback stores one.
     */
    String configJson;

    /**
     * Parsed objects keyed by TypeToken, all parsed from cachedJson; TypeToken compares by type,
     * so separate tokens for one type share an entry.
     */
    private final ConcurrentHashMap typedCache = new ConcurrentHashMap<>();

    private String cachedJson;

    public HornConfigManager(String hornKey) {
        this.hornKey = hornKey;
    }

    @SuppressWarnings("unused")
    public static HornConfigManager getInstance(String hornKey) {
        ConcurrentHashMap<String, HornConfigManager> instances = HornConfigManager.instances;
        // Checked again under the class lock so two threads asking for a new key create and init
        // only one manager.
        if (!instances.containsKey(hornKey)) {
            synchronized (HornConfigManager.class) {
                if (!instances.containsKey(hornKey)) {
                    HornConfigManager manager = new HornConfigManager(hornKey);
                    instances.put(hornKey, manager);
                    manager.init();
                }
            }
        }
        return instances.get(hornKey);
    }

    /**
     * 获取 Horn 配置数据方法
     *
     * @param typeToken 配置数据的对象类型
     * @return 配置数据
     */
    @SuppressWarnings({"unused", "unchecked", "RedundantCast"})
    public final <T> T getConfig(@NonNull TypeToken<T> typeToken) {
        // A default object built from the type alone, without any config text.
        T result = (T) TryUtils.tryRun(TypeConstructTask.create(typeToken)).getResult();
        String json = configJson;
        result = (T) TryUtils.tryRunIf(!TextUtils.isEmpty(configJson), FromJsonTask.create(this, typeToken), result).getResult();
        // Before the JSON arrives the default is returned as it is, not kept.
        if (result == null || TextUtils.isEmpty(configJson)) {
            return result;
        }
        // The first non-null parsed result per token is kept until configJson changes. Later calls return
        // that same cached object rather than parsing configJson again.
        synchronized (HornConfigManager.class) {
            // Example: the cache holds objects parsed from text A and Horn has since delivered B;
            // this call clears all entries, records B and stores its own parse.
            if (!TextUtils.equals(cachedJson, json)) {
                typedCache.clear();
                cachedJson = json;
            }
            if (!typedCache.containsKey(typeToken)) {
                typedCache.put(typeToken, result);
            }
        }
        return (T) typedCache.get(typeToken);
    }

    /**
     * 初始化方法
     */
    public final void init() {
        registerHorn(null);
        PayConfig.getInstance().getLoginProvider().setLoginStateChangedListener(LoginStateRefresher.create(this));
    }

    /**
     * 注册 Horn 配置
     *
     * @param params 注册参数
     */
    @SuppressWarnings("unused")
    public final void registerHorn(Map<String, Object> params) {
        String hornKey = this.hornKey;
        HornCallback callback = HornConfigCallback.create(this);
        HashMap<String, Object> map = new HashMap<>();
        // user_id is read on each call, so a re-registration after a login change sends the
        // current user.
        map.put("user_id", PayConfig.getInstance().getUserId());
        map.put("pay_sdk_version", "13.1.5");
        map.put("channel", PayConfig.getInstance().getChannel());
        map.put("debug", DeviceInfoUtils.isInternalTest() ? "1" : "0");
        map.put("manufacture", Build.MANUFACTURER);
        map.put("deviceModel", Build.MODEL);
        // Caller parameters go in last, so a caller key such as channel replaces the base value.
        if (!CollectionUtils.isMapEmpty(params)) {
            map.putAll(params);
        }
        Horn.register(hornKey, callback, map);
    }
}
