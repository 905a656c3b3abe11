/*
 * Answers page questions against an app.json object: whether a path is a listed page, which page
 * is the entry, what a route mapping points to, and a page's config. Lookups normalize the path
 * with purePath first, and setConfig can swap in the package's app.json later. A null config
 * becomes an empty object, so lookups return null or false instead of throwing.
 */
package com.meituan.msc.modules.update;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务包的应用配置（app.json）：页面列表、入口页、路由映射、窗口与页面配置。
 * 路径比较时去掉查询串与开头的斜杠。
 */
public class AppUpdateInfo {
    /**
     * Volatile so a config swapped in by setConfig is seen by other threads.
     */
    private volatile JSONObject config;

    public AppUpdateInfo(JSONObject config) {
        this.config = config != null ? config : new JSONObject();
    }

    /** 业务包加载后换上包内的应用配置 */
    public void setConfig(JSONObject config) {
        this.config = config != null ? config : new JSONObject();
    }

    /**
     * Drops everything from the first '?' and all leading slashes: "/pages/index?id=1" becomes
     * "pages/index", and "?x=1" becomes the empty string.
     */
    static String purePath(String path) {
        if (path == null) {
            return null;
        }
        int q = path.indexOf('?');
        String p = q >= 0 ? path.substring(0, q) : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private static boolean contains(JSONArray array, String path) {
        if (array == null || path == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            // List entries are normalized too, so "/pages/a" in the list matches a lookup of
            // "pages/a".
            if (TextUtils.equals(purePath(array.optString(i)), path)) {
                return true;
            }
        }
        return false;
    }

    public boolean isValidPath(String path) {
        String pure = purePath(path);
        // An empty normalized path, such as "/", is rejected before the list is searched.
        return !TextUtils.isEmpty(pure) && contains(config.optJSONArray("pages"), pure);
    }

    /** 入口页，未配置时为第一个页面 */
    public String getLatestPath() {
        String entry = config.optString("entryPagePath", null);
        if (!TextUtils.isEmpty(entry)) {
            return entry;
        }
        JSONArray pages = config.optJSONArray("pages");
        // The first page is returned as written, without normalizing.
        return pages != null && pages.length() > 0 ? pages.optString(0) : null;
    }

    /** 路由映射里给该路径配置的页面 */
    public String resolveCustomPath(String path) {
        JSONObject mapping = config.optJSONObject("routeMapping");
        String pure = purePath(path);
        return mapping != null && pure != null ? mapping.optString(pure, null) : null;
    }

    /** 已是包内页面的路径优先于映射 */
    public boolean isPreferredPath(String path) {
        return isValidPath(path);
    }

    /** 路径不在包内时退回入口页 */
    public String resolveDefaultPath(String path) {
        // Returns null when the path is already a page, meaning the caller keeps its own path.
        return isValidPath(path) ? null : getLatestPath();
    }

    public boolean isStrictPath(String path) {
        return contains(config.optJSONArray("strictPages"), purePath(path));
    }

    public boolean isBlinkEnabled(String path) {
        return contains(config.optJSONArray("blinkPages"), purePath(path));
    }

    /** 注入业务包后发给逻辑层的页面信息 */
    public JSONObject getBizJson(String path) {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes the key for a null value, so a null path or missing entry
            // page simply leaves that key out.
            json.put("path", path);
            json.put("entryPagePath", getLatestPath());
            JSONObject pages = getPagesConfig();
            String pure = purePath(path);
            if (pages != null && pure != null && pages.has(pure)) {
                json.put("pageConfig", pages.optJSONObject(pure));
            }
        } catch (Exception ignored) {
            // 键都是常量，不会失败
        }
        return json;
    }

    public JSONObject getWindowConfig() {
        return config.optJSONObject("window");
    }

    public JSONObject getPagesConfig() {
        return config.optJSONObject("pageConfigs");
    }

    public JSONObject getConfig() {
        return config;
    }
}
