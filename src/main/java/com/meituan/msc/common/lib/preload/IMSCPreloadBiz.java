/*
 * Preloads a business mini-program by app id with a source label, optionally with a version,
 * WebView rendering, or sub-process support. Outcomes arrive through PreloadBizCallback.
 */
package com.meituan.msc.common.lib.preload;

import android.content.Context;

/**
 * 对外的业务小程序预加载服务（ServiceLoader key "mscPreloadBiz"）
 */
public interface IMSCPreloadBiz {
    void preloadBiz(Context context, String appId, String source, PreloadBizCallback callback);

    void preloadBiz(Context context, String appId, String version, boolean renderWebView, String source,
                    PreloadBizCallback callback);

    /**
     * Takes the same parameters as the previous overload in a different order; the argument types
     * decide which one binds.
     */
    void preloadBiz(Context context, String appId, String version, String source, boolean renderWebView,
                    PreloadBizCallback callback);

    void preloadMSCAppSupportSubProcessBiz(Context context, String appId, String source, boolean preloadPkg,
                                           PreloadBizCallback callback);
}
