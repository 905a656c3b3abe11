/*
 * Holds the APM SDK's single instance and the process session. init takes effect once: it stores
 * the application context and config, shares them with ContextHolder and AppInfoRegistry, sends
 * log lines through MetricsLogDelegate, registers the Horn callback if Horn is already set up,
 * starts activity tracking, starts samplers and the touch tracker when the config turns them on,
 * and passes the context to ExitInfoManager. Touch-response records go to the response listener,
 * which by default adds them to ReportCacheState.
 */
package com.meituan.metrics;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.metricx.AppInfoRegistry;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.android.common.metricx.utils.MetricxLogger;
import com.meituan.metrics.cache.ReportCacheState;
import com.meituan.metrics.callback.MetricsLogDelegate;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.metrics.exitinfo.ExitInfoManager;
import com.meituan.metrics.laggy.respond.ResponseDelayMonitor;
import com.meituan.metrics.laggy.respond.model.PageResponseEvent;
import com.meituan.metrics.lifecycle.ActivityLifecycleTracker;
import com.meituan.metrics.sampler.SamplerManager;

/**
 * The APM SDK. init (from the launch task) takes the app's config, follows the activities, starts
 * the samplers (memory, FPS) when sampling is on and the touch-response monitor when lag
 * monitoring is on, and records the previous exit reason.
 */
public final class Metrics {
    /** Told when the previous exit reason has been handled. */
    public interface ExitInfoListener {
        void onFinish();
    }

    /** Gets each touch-response record. */
    public interface ResponseListener {
        void onResponseEvent(PageResponseEvent event);
    }

    public static final String HORN_TYPE = "metricx";
    private static final Metrics INSTANCE = new Metrics();
    private static final MetricsSession SESSION = new MetricsSession();

    private volatile Context context;
    private volatile MetricsConfig config;
    private volatile int launchState = MetricsRuntime.LAUNCH_COLD;
    private volatile ResponseListener responseListener = event -> ReportCacheState.getInstance().add(event);

    private Metrics() {
    }

    public static Metrics getInstance() {
        return INSTANCE;
    }

    public static MetricsSession getSession() {
        return SESSION;
    }

    public synchronized Metrics init(Context ctx, MetricsConfig cfg) {
        // Only the first call with a non-null context has any effect. Later calls, and calls with
        // a null context, return this unchanged, so a second config is ignored.
        if (context != null || ctx == null) return this;
        // Uses the application context so that an activity passed in is not held, and falls back
        // to ctx when getApplicationContext returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = cfg;
        ContextHolder.getInstance().init(context);
        AppInfoRegistry.metricsConfig = cfg;
        MetricxLogger.setDelegate(new MetricsLogDelegate());
        // If Horn is not set up yet at this point, init registers no metricx callback.
        if (Horn.isInit()) Horn.register(HORN_TYPE, new HornConfigCallback(this));
        ActivityLifecycleTracker.getInstance().register();
        // A null config leaves both sampling and lag monitoring off.
        if (cfg != null && cfg.isSampleEnable()) {
            SamplerManager.getInstance().start();
        }
        if (cfg != null && cfg.isLagEnable()) {
            ResponseDelayMonitor.configure(true, 5000);
            com.meituan.metrics.view.event.TouchEventTracker.getInstance().start();
        }
        ExitInfoManager.getInstance().init(context);
        MetricxLogger.log("Metrics", "init done");
        return this;
    }

    public Context getContext() {
        return context;
    }

    public MetricsConfig getConfig() {
        return config;
    }

    public int getLaunchState() {
        return launchState;
    }

    public void setLaunchState(int state) {
        launchState = state;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public void setResponseListener(ResponseListener listener) {
        // A null listener is ignored, so the field always holds a listener and callers can use it
        // without a null check.
        if (listener != null) responseListener = listener;
    }
}
