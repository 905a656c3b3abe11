/*
 * Reload listener bound to a PageContainer. Each onReload call logs and then hands the params,
 * time and navigation callback to reloadTopOfStack on the container's page controller.
 */
package com.meituan.msc.modules.container;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.api.msi.navigation.NavigationCallback;
import com.meituan.msc.modules.page.PageManager;
import com.meituan.msc.modules.page.reload.ReloadManager;
import com.meituan.msc.modules.page.reload.ReloadParams;
import com.meituan.msc.modules.reporter.MSCLogger;

final class ReloadTopOfStackListener implements ReloadManager.ReloadListener {
    final PageContainer host;

    ReloadTopOfStackListener(PageContainer pageContainer) {
        host = pageContainer;
    }

    @Override
    public final void onReload(ReloadParams reloadParams, long time, @NonNull NavigationCallback callback) {
        // The page controller is cast to PageManager, so a controller of any other type would
        // throw ClassCastException here.
        MSCLogger.info(host.tag, "reloadTopOfStack");
        ((PageManager) this.host.getPageController()).reloadTopOfStack(reloadParams, time, callback);
    }
}
