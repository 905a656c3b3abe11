/*
 * Reads an optional custom pull-to-refresh loading icon setting from the app's JSON config. A
 * page-level entry takes priority over the window-level one. fromConfig looks up the page's object
 * in the pages config by a key derived from pagePath and parses it. If that yields nothing, it
 * parses the window config instead. Parsing yields null unless a non-empty src is present, while
 * size is optional.
 */
package com.meituan.msc.modules.page.custom;

import android.text.TextUtils;

import com.meituan.msc.modules.update.AppUpdateInfo;

import org.json.JSONObject;

public final class PullLoadingIconConfig {

    public String imageSrc;
    public int width;
    public int height;
    /**
     * Holds the raw size object; width and height stay 0 when it is absent, and optInt also gives
     * 0 for a missing or non-numeric key.
     */
    public JSONObject sizeJson;

    /**
     * app.json 中的配置项
     * "mtCustomPullLoadingIcon": {
     * "src": "assets/untitled.png",
     * "size": {
     * "width": 40,
     * "height": 60
     * }
     * }
     */
    private static PullLoadingIconConfig parse(JSONObject config) {
        if (config == null) {
            return null;
        }
        final JSONObject pullRefreshIconConfig = config.optJSONObject(
                "mtCustomPullLoadingIcon");
        if (pullRefreshIconConfig == null) {
            return null;
        }
        PullLoadingIconConfig pullLoadingIconConfig = new PullLoadingIconConfig();
        pullLoadingIconConfig.imageSrc = pullRefreshIconConfig.optString("src");
        // optString returns an empty string for a missing src, so an entry with no image is
        // treated as no config at all and the caller falls back or gets null.
        if (TextUtils.isEmpty(pullLoadingIconConfig.imageSrc)) {
            return null;
        }
        pullLoadingIconConfig.sizeJson = pullRefreshIconConfig.optJSONObject("size");
        if (pullLoadingIconConfig.sizeJson != null) {
            pullLoadingIconConfig.width = pullLoadingIconConfig.sizeJson.optInt("width");
            pullLoadingIconConfig.height = pullLoadingIconConfig.sizeJson.optInt("height");
        }
        return pullLoadingIconConfig;
    }

    /**
     * pages下的配置优先级高于 window 配置
     *
     * @param pagePath pages下页面的路径
     */
    public static PullLoadingIconConfig fromConfig(String pagePath, AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo == null) {
            return null;
        }
        final JSONObject tmsWindowConfig = appUpdateInfo.getWindowConfig();
        final JSONObject tmsPageConfig = appUpdateInfo.getPagesConfig();
        if (tmsWindowConfig == null && tmsPageConfig == null) {
            return null;
        }
        // If the page entry has a src it wins even when the window also defines one. If the page
        // entry is missing or lacks src, parse returns null and the window config is tried next.
        if (tmsPageConfig != null) {
            PullLoadingIconConfig pageConfig = parse(
                    tmsPageConfig.optJSONObject(com.dianping.codelog.Constants.CodelogUtils.getMscPath(pagePath)));
            if (pageConfig != null) {
                return pageConfig;
            }
        }
        return tmsWindowConfig != null ? parse(tmsWindowConfig) : null;
    }

    public String toString() {
        return "PullLoadingIconConfig, src:" + imageSrc + ", width:" + width
                + ", height:" + height;
    }
}
