/*
 * Static helper that decides whether the loaded app has a request prefetch configured.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.bean.AppInfo;

/**
 * 请求预拉取的判断
 */
public final class RequestPrefetchUtils {
    private RequestPrefetchUtils() {
    }

    /** 元信息里配置了预拉取时为 true */
    public static boolean shouldPrefetch(MSCEngine.AppModule appModule, String appId) {
        // True only when the module, its app info and appId are all present, appId equals the
        // loaded app's id, and that app has a prefetch config; any missing piece gives false.
        AppInfo appInfo = appModule != null ? appModule.getAppInfo() : null;
        return appInfo != null && appId != null && appId.equals(appInfo.getAppId()) && appInfo.getPrefetchConfig() != null;
    }
}
