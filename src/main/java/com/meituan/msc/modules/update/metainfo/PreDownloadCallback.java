/*
 * Handles the outcome of predownloading one app package for AppOfflineObserver. On success it may
 * create a code cache, either at once or as a preload task that waits for a page to go idle, then
 * stores the package in PkgStore, reports preload duration and success, records the event in
 * PkgTracker and forwards to an optional next callback. On failure it logs the app, package and
 * reason, reports the failure and forwards to the next callback.
 */
package com.meituan.msc.modules.update.metainfo;

import androidx.annotation.NonNull;

import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;
import com.meituan.msc.modules.service.codecache.CodeCacheManager;
import com.meituan.msc.modules.update.PackagePreLoadReporter;
import com.meituan.msc.modules.update.PackageReport;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PkgCallback;
import com.meituan.msc.modules.update.pkg.PkgStore;
import com.meituan.msc.modules.update.pkg.PkgTracker;
import com.meituan.msc.modules.apploader.events.LoadError;
import com.sankuai.meituan.interfaces.PreloadManager;
import com.sankuai.meituan.interfaces.PreloadTask;
import com.sankuai.meituan.interfaces.Trigger;

import java.util.HashMap;

final class PreDownloadCallback implements PkgCallback {

    final String appId;
    /**
     * When true, no code cache is created whatever the config or switches say.
     */
    final boolean skipCodeCache;
    final PkgCallback next;
    final AppOfflineObserver owner;
    final PackageInfoWrapper wrapper;

    final PackagePreLoadReporter reporter;
    /**
     * Supplied by the caller, so the duration counts from the caller's chosen moment; a start of
     * 1000 ms and success at 1800 ms reports 800.
     */
    final long startTime;
    final String version;

    @Override
    public final void onFailure(String reason, LoadError error) {
        MSCLogger.error("AppCheckUpdateManager", String.format("preDownLoadPackage failed,%s,%s,%s", new Object[]{this.appId, this.wrapper.toString(), reason}));
        PackageReport.Builder builder = new PackageReport.Builder();
        builder.appId(this.appId);
        builder.version(this.version);
        builder.loadType("predownload");
        builder.resource(error.getResource());
        builder.packageType(this.wrapper.getPackageType());
        this.reporter.reportPreloadFailed(builder.build(), error);
        if (this.next != null) {
            this.next.onFailure(reason, error);
        }
    }

    PreDownloadCallback(AppOfflineObserver owner, PackageInfoWrapper wrapper, boolean skipCodeCache, String appId, String version, PackagePreLoadReporter reporter, long startTime) {
        this.owner = owner;
        this.wrapper = wrapper;
        this.skipCodeCache = skipCodeCache;
        this.appId = appId;
        this.version = version;
        this.reporter = reporter;
        this.startTime = startTime;
        this.next = null;
    }

    @Override
    public final void onSuccess(@NonNull Object object) {
        PackageInfoWrapper wrapper = (PackageInfoWrapper) object;
        MSCLogger.info("AppCheckUpdateManager", "[MSC][PreDownload]end:", this.wrapper.getDisplayName());
        // A code cache is created only when all three hold: the app id is not disabled in
        // CodeCacheConfig, skipCodeCache is false, and the switch that disables creation at
        // predownload is off.
        if (!CodeCacheConfig.INSTANCE.isDisabled(this.wrapper.appId) && !this.skipCodeCache && !AbTestSwitches.isDisableCreateCodeCacheAtPredownload()) {
            if (AbTestSwitches.isControlCodeCacheCreate()) {
                // Defer code cache creation until the page is idle
                HashMap<String, Object> params = new HashMap<>();
                params.put("preloadType", "createCodeCacheWhenPreDownload");
                params.put("techType", "msc");
                HashMap<String, Object> triggerParams = new HashMap<>();
                PreloadTask.TaskConfig.TaskConfigBuilder configBuilder = new PreloadTask.TaskConfig.TaskConfigBuilder();
                configBuilder.withParams(params);
                configBuilder.withTrigger(new Trigger(Trigger.TriggerType.PAGE_IDLE, triggerParams));
                PreloadTask.TaskConfig taskConfig = configBuilder.build();
                triggerParams.put("page", "*");
                // The task gets the loaded result, not the requested wrapper, as the package to
                // build the cache from.
                PreloadManager.preloadTask(new CodeCacheCreateTask(taskConfig, this.appId, this.version, wrapper), new NoOpTaskListener());
            } else {
                // Without the control switch, the cache is built on the callback's own thread
                // before the package is stored and reported.
                CodeCacheManager.getInstance().createCodeCache(this.appId, this.version, wrapper);
            }
        }
        PkgStore.put(this.appId, wrapper);
        PackageReport.Builder builder = new PackageReport.Builder();
        builder.appId(this.appId);
        builder.version(this.version);
        builder.packageName(wrapper.getPackageName());
        builder.loadType("predownload");
        builder.resource(wrapper.getResource());
        builder.sourceFrom(wrapper.isFromNetwork() ? "network" : "local");
        // Package type comes from the requested wrapper, while name, resource and source come from
        // the loaded result.
        builder.packageType(this.wrapper.getPackageType());
        PackageReport report = builder.build();
        this.reporter.reportPreloadDuration(report, System.currentTimeMillis() - this.startTime);
        this.reporter.reportPreloadSuccess(report);
        PkgTracker.getInstance().record("preDownload", this.wrapper);
        if (this.next != null) {
            this.next.onSuccess(wrapper);
        }
    }
}
