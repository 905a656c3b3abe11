/*
 * Sends the user to a downgrade page when the container page fails to load. Once onPageReady has
 * run, onPageError does nothing. Otherwise, an error on a non-component page whose exception
 * config holds a downgrade URL opens that URL and then closes the current activity.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.protocol.config.ExceptionConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycleAdapter;

/**
 * 降级处理:打开降级链接并关闭当前页面
 */
final class DowngradeLifecycle extends PluginLifecycleAdapter {

    /**
     * Set once the page is ready and never reset here, so later errors on the same instance are
     * ignored.
     */
    private boolean handled = false;

    @Override
    public final void onPageReady(ContextHolder contextHolder, int timestamp, String errorMsg) {
        handled = true;
    }

    @Override
    public final void onPageError(ContextHolder contextHolder, final int timestamp, final String errorMsg) {
        ContainerContext containerContext = contextHolder.getContext();
        ConfigProvider configProvider = containerContext.getConfigProvider();
        ExceptionConfig exceptionConfig = (ExceptionConfig) configProvider.getNeoConfig().getPluginConfig("exception");
        if (exceptionConfig == null) return;
        if (handled) return;
        if (configProvider.getNeoConfig().getPageType().equals("component")) {
            return;
        }
        if (!TextUtils.isEmpty(exceptionConfig.getDowngradeUrl())) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(exceptionConfig.getDowngradeUrl()));
            intent.setAction(Intent.ACTION_VIEW);
            // Restricting the intent to the app's own package keeps the downgrade URL from
            // resolving to another app.
            intent.setPackage(contextHolder.getContext().getContext().getPackageName());
            containerContext.getContext().startActivity(intent);
            // Closing is posted to the main looper instead of run inline, so the finish happens on
            // a later main-thread pass, after this callback returns.
            new Handler(Looper.getMainLooper()).post(new CloseActivityTask(containerContext));
        }
    }
}
