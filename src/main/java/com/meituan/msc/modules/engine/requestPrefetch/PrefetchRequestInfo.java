/*
 * Package-private holder of what one prefetch needs: its config, app id and version, target page
 * path and query, scene and app info.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.modules.update.bean.AppInfo;

/**
 * 封装调用预拉取需要的请求信息
 */
public final class PrefetchRequestInfo {

    PrefetchConfig config;

    String appId;
    String version;

    String path;
    String query;
    /**
     * 场景ID
     */
    int scene;
    AppInfo appInfo;

    public final String getAppId() {
        return this.appId;
    }

    public final String getPath() {
        return this.path;
    }
}
