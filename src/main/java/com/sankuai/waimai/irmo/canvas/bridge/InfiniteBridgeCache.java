/*
 * Holds loaded bundles, JSON configs and option strings per key, usually a game id, in one
 * process-wide instance so the canvas bridge handlers can find them. Each of the three maps is
 * created on its first put, and each getter returns null until its map has an entry. release drops
 * the key from all three maps and then asks the native bridge to destroy that key's canvas.
 */
package com.sankuai.waimai.irmo.canvas.bridge;

import android.text.TextUtils;

import com.meituan.android.mtc.NativeBridge;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 按 gameId 缓存 bundle、config 和 option
 */
public final class InfiniteBridgeCache {

    private static InfiniteBridgeCache instance;
    private HashMap<String, String> options;

    private HashMap<String, CachedBundle> bundles;
    private HashMap<String, JSONObject> configs;

    private InfiniteBridgeCache() {
    }

    /**
     * A null bundle is skipped, so the key keeps any bundle stored earlier instead of being
     * cleared.
     */
    public final void putBundle(String str, CachedBundle bundle) {
        if (bundles == null) {
            bundles = new HashMap<String, CachedBundle>();
        }
        if (bundle != null) {
            this.bundles.put(str, bundle);
        }
    }

    public final CachedBundle getBundle(String str) {
        if (this.bundles == null || this.bundles.isEmpty()) {
            return null;
        }
        return this.bundles.get(str);
    }

    public final JSONObject getConfig(String str) {
        if (this.configs == null || this.configs.isEmpty()) {
            return null;
        }
        return this.configs.get(str);
    }

    /**
     * Null or empty values are skipped, which leaves any earlier option for the key in place.
     */
    public final void putOption(String str, String str2) {
        if (this.options == null) {
            this.options = new HashMap<String, String>();
        }
        if (!TextUtils.isEmpty(str2)) {
            this.options.put(str, str2);
        }
    }

    /**
     * Unlike the other puts, a null config is stored, and getConfig then returns null for that
     * key.
     */
    public final void putConfig(String str, JSONObject jSONObject) {
        if (this.configs == null) {
            this.configs = new HashMap<String, JSONObject>();
        }
        this.configs.put(str, jSONObject);
    }

    public final String getOption(String str) {
        if (this.options == null || this.options.isEmpty()) {
            return null;
        }
        return this.options.get(str);
    }

    public final void release(String str) {
        if (this.bundles != null && !this.bundles.isEmpty()) {
            this.bundles.remove(str);
        }
        if (this.configs != null && !this.configs.isEmpty()) {
            this.configs.remove(str);
        }
        if (this.options != null && !this.options.isEmpty()) {
            this.options.remove(str);
        }

        // Runs even when no map held the key, so every release call destroys the canvas.
        NativeBridge.getInstance().destroyCanvas(str);
    }

    /**
     * Builds the single instance on first use and takes the lock only while instance is still
     * null.
     */
    public static InfiniteBridgeCache getInstance() {
        if (instance == null) {
            synchronized (InfiniteBridgeCache.class) {
                if (instance == null) {
                    instance = new InfiniteBridgeCache();
                }
            }
        }
        return instance;
    }
}
