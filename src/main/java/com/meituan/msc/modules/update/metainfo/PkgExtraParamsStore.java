/*
 * Stores string key-value params per mini program as one JSON object in SharedPreferences. Callers
 * identify the app by engine id, which appIdOf maps to an appId. Each change reads the whole map,
 * edits it and writes it back; an empty map deletes the entry. The public methods are synchronized
 * so these read-modify-write steps do not interleave with each other.
 */
package com.meituan.msc.modules.update.metainfo;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.engine.MSCEngine;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 业务包的额外参数（键值对），按小程序 appId 持久化在 SharedPreferences "msc_pkg_extra_params"。
 * 调用方传入运行时 id，据此找到所属小程序。
 */
public final class PkgExtraParamsStore {
    static final String PREFS_NAME = "msc_pkg_extra_params";
    private static final PkgExtraParamsStore INSTANCE = new PkgExtraParamsStore();
    /**
     * A LinkedHashMap type keeps keys in insertion order through JSON parsing.
     */
    private static final Type MAP_TYPE = new TypeToken<LinkedHashMap<String, String>>() {
    }.getType();

    private final Gson gson = new Gson();

    public static PkgExtraParamsStore getInstance() {
        return INSTANCE;
    }

    /** 运行时 id 所属的 appId；找不到运行时时取 id 中 "@" 之前的部分 */
    static String appIdOf(String engineId) {
        // A live engine with this id wins. Otherwise the text before the last "@" is used, e.g.
        // "app1@3" gives "app1" and "a@b@c" gives "a@b". An id with no "@", or with "@" only at
        // position 0, is returned whole.
        if (engineId == null) {
            return null;
        }
        for (MSCEngine engine : EngineUtils.getAllEngines()) {
            if (engineId.equals(engine.getId())) {
                return engine.getAppId();
            }
        }
        int at = engineId.lastIndexOf('@');
        return at > 0 ? engineId.substring(0, at) : engineId;
    }

    private SharedPreferences prefs() {
        return MSCEnvHelper.getSharedPreferences(PREFS_NAME);
    }

    private Map<String, String> read(String appId) {
        // A missing entry, empty text or unparsable JSON all give a fresh empty mutable map, so
        // callers can put into the result directly.
        String json = prefs().getString(appId, null);
        if (TextUtils.isEmpty(json)) {
            return new LinkedHashMap<>();
        }
        try {
            Map<String, String> map = gson.fromJson(json, MAP_TYPE);
            return map != null ? map : new LinkedHashMap<>();
        } catch (RuntimeException e) {
            return new LinkedHashMap<>();
        }
    }

    private void write(String appId, Map<String, String> params) {
        SharedPreferences.Editor editor = prefs().edit();
        // An empty map removes the key instead of storing "{}", so cleared apps leave no entry.
        if (params.isEmpty()) {
            editor.remove(appId);
        } else {
            editor.putString(appId, gson.toJson(params, MAP_TYPE));
        }
        // apply writes asynchronously; read later sees the new value through the in-memory
        // SharedPreferences.
        editor.apply();
    }

    public synchronized void addPkgExtraParam(String engineId, String key, String value) {
        String appId = appIdOf(engineId);
        // An unresolved app or empty key changes nothing. The value itself is not checked.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(key)) {
            return;
        }
        Map<String, String> params = read(appId);
        params.put(key, value);
        write(appId, params);
    }

    public synchronized Map<String, String> getPkgExtraParams(String engineId) {
        String appId = appIdOf(engineId);
        // The returned map is a new copy; changing it does not persist.
        return TextUtils.isEmpty(appId) ? new HashMap<>() : read(appId);
    }

    public synchronized void removePkgExtraParam(String engineId, String key) {
        String appId = appIdOf(engineId);
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Map<String, String> params = read(appId);
        // Writes back only when the key was present.
        if (params.remove(key) != null) {
            write(appId, params);
        }
    }

    public synchronized void clearPkgExtraParams(String engineId) {
        String appId = appIdOf(engineId);
        if (!TextUtils.isEmpty(appId)) {
            // Writing an empty map goes through the removal branch of write.
            write(appId, new HashMap<>());
        }
    }
}
