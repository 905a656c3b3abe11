/*
 * Keeps the SDK's process-wide state in static fields and exposes it through static getters. init
 * stores the host provider and a weakly held Context, then calls init on each DevInitializer, then
 * on each ReccePlugin that ServiceLoader yields, then starts ABTestManager. Environment getters
 * forward to the provider once init has stored it.
 */
package com.meituan.android.recce;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.meituan.android.recce.abtest.ABTestManager;
import com.meituan.android.recce.dev.DevInitializer;
import com.meituan.android.recce.reporter.ReportSink;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Recce {

    public static final int DEFAULT_FLAGS = 0;
    /** SDK 版本 1.26.0.7 的构建号（主*10^6 + 次*10^4 + 修订*10^2 + 构建） */
    public static final int buildNumber = 1260007;
    /**
     * getPackages hands out this list itself, so anything a caller adds is visible to every later
     * caller.
     */
    private static final ArrayList<ReccePackage> packages = new ArrayList<>();

    private static AppEnvProvider envProvider;
    private static WeakReference<Context> contextRef;
    private static ReportSink reporter;
    private static String userAgent;
    /**
     * Set only after every init step finishes, so an exception in an initializer or plugin leaves
     * it false and the next init call repeats all steps.
     */
    private static volatile boolean initialized = false;
    private static final ArrayList<LifecycleListener2> listeners = new ArrayList<>();

    public interface LifecycleListener2 {
    }

    public static void addListener(LifecycleListener2 listener) {
        // contains compares with equals, so a second listener equal to one already held is
        // ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static Context getContext() {
        if (contextRef == null || contextRef.get() == null) {
            return null;
        }
        return contextRef.get();
    }

    public static String getUserAgent() {
        // Before init there is no reference, so the result stays null.
        if (contextRef != null) {
            Context context = contextRef.get();
            // Once a non-empty value is cached, later calls return it without asking WebSettings
            // again.
            if (TextUtils.isEmpty(userAgent) && context != null) {
                try {
                    // If getDefaultUserAgent yields X, the cached result is X followed by two
                    // spaces and Recce/1.26.0.7.
                    userAgent = WebSettings.getDefaultUserAgent(context) + "  Recce/1.26.0.7";
                } catch (Throwable t1) {
                    // Any Throwable from the WebView lookup leaves the bare SDK token, cached like
                    // any other result.
                    userAgent = "Recce/1.26.0.7";
                }
            }
        }
        return userAgent;
    }

    /**
     * Synchronized and guarded by initialized, so only the first call that completes takes effect;
     * later calls, even with another provider or Context, return at once.
     */
    public static synchronized void init(Context context, AppEnvProvider provider) {
        if (initialized) {
            return;
        }
        // Stored before initializers and plugins run, so they can already use the getters here.
        envProvider = provider;
        contextRef = new WeakReference<>(context);
        // 加载dev模块的service
        Iterator<DevInitializer> devInitializers = ServiceLoader.loadServices(DevInitializer.class, null).iterator();
        while (devInitializers.hasNext()) {
            DevInitializer devInitializer = devInitializers.next();
            devInitializer.init();
        }

        // load plugin
        Iterator<ReccePlugin> plugins = ServiceLoader.loadServices(ReccePlugin.class, null).iterator();
        while (plugins.hasNext()) {
            ReccePlugin plugin = plugins.next();
            plugin.init(context);
        }

        ABTestManager.getInstance().init(context);
        initialized = true;
    }

    public static String getDeviceId() {
        // Before init, this and the other environment getters return the literal text
        // AppEnvProvider is null rather than null, so a null check does not detect it;
        // getEnvProvider alone returns null.
        return envProvider != null ? envProvider.getDeviceId() : "AppEnvProvider is null";
    }

    public static AppEnvProvider getEnvProvider() {
        return envProvider;
    }

    public static String getToken() {
        return envProvider != null ? envProvider.getToken() : "AppEnvProvider is null";
    }

    public static String getAppName() {
        return envProvider != null ? envProvider.getAppName() : "AppEnvProvider is null";
    }

    public static String getAppVersion() {
        return envProvider != null ? envProvider.getAppVersion() : "AppEnvProvider is null";
    }

    public static void logDeviceModel() {
        String model = Build.MODEL;
    }

    public static void logOsVersion() {
        String version = Build.VERSION.RELEASE;
    }

    public static ReportSink getReporter() {
        return reporter;
    }

    public static String getUserId() {
        return envProvider != null ? envProvider.getUserId() : "AppEnvProvider is null";
    }

    public static String getChannel() {
        return envProvider != null ? envProvider.getChannel() : "AppEnvProvider is null";
    }

    public static List<ReccePackage> getPackages() {
        return packages;
    }

    public static void setReporter(ReportSink reporter) {
        Recce.reporter = reporter;
    }
}
