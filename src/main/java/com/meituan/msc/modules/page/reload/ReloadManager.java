/*
 * Holder class that cannot be instantiated, grouping the listener interface for reload requests
 * with their parameters, time and callback.
 */
package com.meituan.msc.modules.page.reload;

import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;

/**
 * 页面重新加载
 */
public final class ReloadManager {
    /** 收到重新加载请求的一方 */
    public interface ReloadListener {
        /**
         * The listener is expected to finish by calling the callback's success or failure method,
         * as PageManager.reloadTopOfStack does.
         */
        void onReload(ReloadParams reloadParams, long time, NavigationCallback callback);
    }

    private ReloadManager() {
    }
}
