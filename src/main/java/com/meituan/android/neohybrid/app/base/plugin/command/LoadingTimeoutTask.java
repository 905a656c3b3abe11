/*
 * Runs when loading takes too long and decides what the page does next. It acts only if
 * LoadingPlugin.dismissLoading returns true. It then sends the timeout reports and reads the
 * configured timeout action. An empty or "show" action brings the loading view back. "hidden"
 * posts a DestroyTask to the main thread, optionally after a toast.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.protocol.config.LoadingConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

public final class LoadingTimeoutTask implements Runnable {
        public final ContainerContext context;
        public final LoadingConfig config;
        public final View loadingView;
        public final LoadingPlugin.LoadingLifecycle loadingPlugin;
        public final ConfigProvider container;


        @Override
        public final void run() {
            if (LoadingPlugin.dismissLoading(context)) {
                //设置统计
                LoadingPlugin.loadingReporter.reportLx(context, "pay", "",
                        "SC", "c_pay_neo", "b_pay_neo_loading_timeout_sc", null, null);//上报加载超时
                LoadingPlugin.loadingReporter.reportRaptor(context, "neo_loading_timeout", null, null);

                //根据配置决定超时后 Loading 继续显示或者 hidden，以及超时 toast
                String loadingAction = config.getLoadingTimeoutAction();
                // Any action other than empty, "show" or "hidden" stops after the reports: the
                // loading view stays dismissed and nothing is destroyed.
                if (!TextUtils.isEmpty(loadingAction) && !"show".equals(loadingAction)) {
                    if ("hidden".equals(loadingAction)) {
                        long delayMs = 0;
                        if (!TextUtils.isEmpty(config.getLoadingTimeoutHiddenToast())) {
                            // A non-empty hidden toast adds two seconds: the snackbar shows for
                            // 2000 ms and the teardown waits the same 2000 ms, so the message is
                            // visible before the page closes. With no toast the delay stays 0 and
                            // DestroyTask runs as soon as the main thread picks it up.
                            delayMs = 2000;
                        }
                        if (delayMs == 2000) {
                            new com.sankuai.meituan.android.ui.widget.CustomSnackbar(loadingView, config.getLoadingTimeoutHiddenToast(), (int) delayMs).show();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(new DestroyTask(context, container), delayMs);
                    }
                } else {
                    // Re-show the loading view and notify the container view of the timeout,
                    // without destroying anything.
                    LoadingPlugin.showLoadingView(context);
                    context.getContainerView().onLoadTimeout();
                }
            }
        }

        public LoadingTimeoutTask(LoadingPlugin.LoadingLifecycle plugin, ContainerContext context, LoadingConfig config, View loadingView, ConfigProvider container) {
            this.loadingPlugin = plugin;
            this.context = context;
            this.config = config;
            this.loadingView = loadingView;
            this.container = container;
        }
    }
