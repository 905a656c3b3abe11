/*
 * Drives a container's loading UI through two lifecycles that share state in the ContainerHost
 * under two keys: the container's Android view and the active LoadingDialog. The view lifecycle
 * stores the view with its initial visibility and schedules a LoadingTimeoutTask. It also shows
 * the dialog on onLoadingShow and dismisses it on onLoadingDismiss. On page ready, the plugin
 * lifecycle dismisses the dialog and makes the stored view visible. Showing and dismissing the
 * dialog are each reported as an LX event.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportServiceImpl;
import com.meituan.android.neohybrid.app.base.view.DefaultLoadingImpl;
import com.meituan.android.neohybrid.framework.NeoRuntime;
import com.meituan.android.neohybrid.framework.container.ContainerHost;
import com.meituan.android.neohybrid.framework.context.ContextHolder;
import com.meituan.android.neohybrid.protocol.config.LoadingConfig;
import com.meituan.android.neohybrid.protocol.container.ConfigProvider;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.neohybrid.protocol.lifecycle.AppLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.PluginLifecycleAdapter;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ViewLifecycleAdapter;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.view.LoadingDialog;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

/**
 * loading
 * 1. delay
 */
public class LoadingPlugin implements NeoPlugin {

    private static final String viewKey = "LoadingPlugin_view";

    private static final String dialogKey = "LoadingPlugin_loading_dialog";

    /**
     * Resolved when the class is first loaded, so the runtime's service manager must be ready by
     * then; the cast requires the report service to be a ReportServiceImpl.
     */
    static final ReportServiceImpl loadingReporter = (ReportServiceImpl) NeoRuntime
            .getRuntimeContext().getServiceManager().getReportService();

    @Override
    public final PluginLifecycle getPluginLifecycle() {
        return new PluginLifecycleAdapter() {

            @Override
            public final void onPageReady(ContextHolder contextHolder,
                                          int i, String s) {
                // The dialog is dismissed first; making the view visible is posted to the view's
                // queue, so it lands afterwards.
                dismissLoading(contextHolder.getContext());
                showLoadingView(contextHolder.getContext());
            }
        };
    }

    @Override
    public final ViewLifecycle getViewLifecycle() {
        return new LoadingLifecycle() {
            @Override
            public final void onViewCreated(ContainerContext context,
                                      View androidView) {

                ConfigProvider configProvider = context.getConfigProvider();
                LoadingConfig loadingConfig = (LoadingConfig) configProvider.getNeoConfig()
                        .getPluginConfig("loading");
                ((ContainerHost) context.getContainerHandle()).put(viewKey,
                        androidView);
                // Component pages are made visible at once; other pages take their initial
                // visibility value from the loading config.
                androidView.setVisibility(configProvider.getNeoConfig().getPageType()
                        .equals("component") ?
                        View.VISIBLE : loadingConfig.isLoadingContainerVisible());
                // The timeout task runs on the main looper after the configured loading duration
                // in milliseconds, holding this lifecycle, the config and the view.
                new Handler(Looper.getMainLooper()).postDelayed
                        (new LoadingTimeoutTask(this, context,
                                        loadingConfig, androidView,
                                        configProvider),
                                loadingConfig.getLoadingDuration());
            }

            @Override
            public final void onLoadingShow(ContainerContext context) {
                LoadingConfig loadingConfig = (LoadingConfig) context.getConfigProvider().getNeoConfig()
                        .getPluginConfig("loading");
                // The dialog implementation is chosen by the configured loading type; when no
                // service matches, DefaultLoadingImpl is used.
                List list =
                        ServiceLoader.loadServices(LoadingDialog.class,
                                loadingConfig.getLoadingType());
                LoadingDialog loadingDialog;
                if (list != null && list.size() > 0) {
                    loadingDialog = (LoadingDialog) list.get(0);
                } else {
                    loadingDialog = new DefaultLoadingImpl();
                }
                // The dialog is stored under dialogKey only after it is shown; dismissLoading
                // looks for it under that key.
                loadingDialog.show(context.getContext());
                ((ContainerHost) context.getContainerHandle()).put(dialogKey,
                        loadingDialog);
                // The loading text is set only when the config marks it visible.
                if (loadingConfig.isLoadingVisible()) {
                    loadingDialog.setMessage(loadingConfig.getLoadingText());
                }
                JsonObject data = new JsonObject();
                data.addProperty("message",
                        "loading_show");
                loadingReporter.reportLx(context, "pay", null, "SC",
                        "c_pay_neo",
                        "b_pay_neo_common_sc", data, null);
            }

            @Override
            public final void onLoadingDismiss(ContainerContext context) {
                dismissLoading(context);
            }
        };
    }

    /** The loading plugin's view stages, as its timeout task holds them. */
    abstract class LoadingLifecycle extends ViewLifecycleAdapter {
    }

    @Override
    public final AppLifecycle getAppLifecycle() {
        return null;
    }

    /**
     * Returns true when a dialog is stored under dialogKey, whether or not it is still showing,
     * and removes it. Returns false when there is no container, the activity is missing, destroyed
     * or finishing, or nothing is stored. Only a dialog that is still showing is dismissed and
     * reported.
     */
    static boolean dismissLoading(ContainerContext context) {
        if (context != null && context.getActivity() != null) {
            Activity activity = context.getActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
            Object dialog = ((ContainerHost) context.getContainerHandle()).get(dialogKey);
            if (dialog instanceof LoadingDialog) {
                if (((LoadingDialog) dialog).isShowing()) {
                    ((LoadingDialog) dialog).dismiss();
                    JsonObject data = new JsonObject();
                    data.addProperty("message",
                            "loading_dismiss");
                    loadingReporter.reportLx(context, "pay", null,
                            "SC", "c_pay_neo",
                            "b_pay_neo_common_sc", data, null);
                }
                ((ContainerHost) context.getContainerHandle()).remove(dialogKey);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing once the activity is destroyed or finishing. The visibility change is posted to
     * the view's own queue instead of being set directly.
     */
    static void showLoadingView(ContainerContext context) {
        if (context != null && context.getActivity() != null) {
            Activity activity = context.getActivity();
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            Object object =
                    ((ContainerHost) context.getContainerHandle()).get(viewKey);
            if (object instanceof View) {
                ((View) object).post(() -> makeVisible(object));
            }
        }
    }

    /**
     * The cast is unchecked, so callers must pass a View.
     */
    public static void makeVisible(Object object) {
        ((View) object).setVisibility(View.VISIBLE);
    }
}
