/*
 * Handles the outcome of loading the latest base package for a FetchBasePkgTask. On success it
 * stores the resource and load time in the engine's base package record and saves that record to
 * the base package store. It then runs the secure check, reports duration and success, and may
 * check the local file and warm a package cache before completing the result future with the
 * package. On failure it reports the load failure and the error code, then completes the future
 * exceptionally with the error event.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.tnold.secure.BasePackageSecureChecker;
import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.common.utils.BasePackageCacheManager;
import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.engine.EngineUtils;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadInfo;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.LatestBasePackageCallback;

final class LatestBasePackageListener implements LatestBasePackageCallback {
    final Node resultFuture;
    final FetchBasePkgTask task;
    /**
     * Wall-clock start from System.currentTimeMillis(); both the stored load time and the reported
     * duration are measured against it.
     */
    final long startTimeMillis;
    final String packageName;

    LatestBasePackageListener(FetchBasePkgTask task, long startTimeMillis,
                                     Node resultFuture, String packageName) {
        this.task = task;
        this.startTimeMillis = startTimeMillis;
        this.resultFuture = resultFuture;
        this.packageName = packageName;
    }

    @Override
    public final void onSuccess(@NonNull Object o) {
        // The callback value is untyped and cast to DDResource, so any other type throws
        // ClassCastException before the future is completed.
        DDResource resource = (DDResource) o;
        PackageInfoWrapper packageInfo = task.engine.getAppModule().getBasePackage();
        packageInfo.setDDResource(resource);
        packageInfo.setLoadTime(this.startTimeMillis, System.currentTimeMillis());
        task.engine.getBasePackageStore().put(packageInfo);
        BasePackageSecureChecker.check(task.engine, packageInfo);
        PackageLoadInfo.Builder builder = new PackageLoadInfo.Builder();
        // The source label follows resource.isFromNet(): "network" for a download, otherwise
        // "local".
        builder.setSource(resource.isFromNet() ? "network" : "local");
        builder.setPackageName(task.engine.getAppModule().getBasePackageName());
        builder.setLoadPhaseData(resource.getLoadPhaseData());
        builder.setVersion(packageInfo.getVersion());
        builder.setRuntimeSource(EngineUtils.getRuntimeSource(task.engine));
        PackageLoadInfo loadInfo = builder.build();
        PackageLoadReporter reporter = PackageLoadReporter.create(task.engine);
        reporter.reportLoadDuration(loadInfo, System.currentTimeMillis() - this.startTimeMillis);
        reporter.reportLoadSuccess(loadInfo);
        if (MSCHornPreloadConfig.enableCheckPackageInvalid()) {
            MSCLogger.info(task.traceName, "checkPackageInvalidAndReport");
            DDResource packageResource = packageInfo.getDDResource();
            if (packageResource != null) {
                // The package is valid only if its local file exists and the resource reports its
                // cache valid. A missing file skips the cache query, is recorded as invalid and is
                // reported.
                boolean exist = new DioFile(packageResource.getLocalPath()).exists();
                boolean cacheValid;
                if (exist) {
                    cacheValid = packageResource.isLocalCacheValid();
                } else {
                    cacheValid = false;
                }
                packageInfo.setCheckResult(exist, cacheValid);
                if (!exist || !cacheValid) {
                    PackageLoadReporter.InvalidPackageReporter.getInstance().report(packageInfo, exist);
                }
            }
        }
        if (AbTestSwitches.isPackageCacheNativeV2Enabled()) {
            // When the package's load source is "network", the existing cache is cleared before
            // this package is preloaded; otherwise the cache is kept.
            if (packageInfo.getLoadSource().equals("network")) {
                BasePackageCacheManager.getInstance().clearCache();
            }
            BasePackageCacheManager.getInstance().preloadPackage(packageInfo);
        }
        MSCLogger.info(task.traceName, null, "loadLatestBasePackage success", "productType", resource.getProductType());
        // Completed last, so waiting tasks see the package only after it has been stored, checked,
        // reported and cached.
        this.resultFuture.complete(packageInfo);
    }

    @Override
    public final void onFail(String s, LoadErrorEvent loadErrorEvent) {
        PackageInfoWrapper packageInfo = task.engine.getAppModule().getBasePackage();
        PackageLoadReporter reporter = PackageLoadReporter.create(this.task.engine);
        PackageLoadInfo.Builder builder = new PackageLoadInfo.Builder();
        builder.setPackageName(packageInfo.getPackageName());
        builder.setVersion(packageInfo.getVersion());
        builder.setLoadPhaseData(loadErrorEvent.getLoadPhaseData());
        builder.setRuntimeSource(EngineUtils.getRuntimeSource(this.task.engine));
        // The failure is reported twice: once as a package load failure with phase data, and once
        // as a runtime error under the event's error code.
        reporter.reportLoadFail(builder.build(), loadErrorEvent);
        this.task.engine.getReporter().reportError(this.task.engine.getRuntimeInfo(), loadErrorEvent.getErrorCode(), loadErrorEvent);
        MSCLogger.info(this.task.traceName, null, "loadLatestBasePackage failed:", this.packageName);
        // The LoadErrorEvent itself becomes the exceptional value of the result future.
        this.resultFuture.completeExceptionally(loadErrorEvent);
    }
}
