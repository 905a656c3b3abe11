/*
 * Receives the outcome of a background package update for one app on behalf of UpdateManager. On
 * success it stores the loaded package in PkgStore under the app id, reports duration and success
 * with load type "predownload", flags the result as updated in the background, moves the optional
 * AppRuntimeManager to download success and records the event in PkgTracker. On failure it logs,
 * resets the owner's update state, reports the failure and moves the manager to download fail.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.msc.modules.update.UpdateManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.modules.apploader.events.LoadError;
import com.meituan.msc.modules.manager.AppRuntimeManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.PackageReport;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PkgCallback;
import com.meituan.msc.modules.update.pkg.PkgStore;
import com.meituan.msc.modules.update.pkg.PkgTracker;

final class BackgroundCheckUpdateCallback implements PkgCallback {

    final UpdateManager owner;

    /**
     * Read from the wall clock in the constructor, so the reported duration runs from creating
     * this callback to success; created at 1000 ms and succeeding at 1250 ms reports 250.
     */
    final long startTime;

    final String appId;

    final PackageLoadReporter reporter;
    final AppRuntimeManager listener;
    /**
     * The requested package: both reports take name and type from it, while source and resource
     * come from the loaded result or the error.
     */
    final PackageInfoWrapper wrapper;

    BackgroundCheckUpdateCallback(UpdateManager owner, String appId, @NonNull PackageInfoWrapper pkg, @NonNull PackageLoadReporter reporter, @Nullable AppRuntimeManager listener) {
        this.owner = owner;
        this.appId = appId;
        this.wrapper = pkg;
        this.reporter = reporter;
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public final void onSuccess(@NonNull Object object) {
        PackageInfoWrapper wrapper = (PackageInfoWrapper) object;
        PkgStore.put(this.appId, wrapper);
        PackageReport.Builder builder = new PackageReport.Builder();
        builder.sourceFrom(wrapper.isFromNetwork() ? "network" : "local");
        builder.packageName(this.wrapper.getPackageName());
        builder.packageType(this.wrapper.getPackageType());
        builder.resource(wrapper.getResource());
        builder.loadType("predownload");
        PackageReport report = builder.build();
        this.reporter.reportLoadDuration(report, System.currentTimeMillis() - this.startTime);
        this.reporter.reportLoadSuccess(report);
        // The flag is set on the loaded result, not on the requested package held in this.wrapper.
        wrapper.backgroundUpdated = true;
        if (this.listener != null) {
            this.listener.setStatus(AppRuntimeManager.AppStatus.STATUS_APP_DOWNLOAD_SUCCESS);
        }
        PkgTracker.getInstance().record("backgroundCheckUpdate", wrapper);
    }

    @Override
    public final void onFailure(String reason, LoadError error) {
        MSCLogger.logError("BackgroundCheckUpdateManager", error, "background checkUpdate", reason);
        // Update state is reset before any report is built, so the reset still happens if
        // reporting throws.
        UpdateManager.resetUpdateState(this.owner);
        PackageReport.Builder builder = new PackageReport.Builder();
        builder.packageName(this.wrapper.getPackageName());
        builder.packageType(this.wrapper.getPackageType());
        builder.resource(error.getResource());
        builder.loadType("predownload");
        this.reporter.reportLoadFailed(builder.build(), error);
        if (this.listener != null) {
            this.listener.setStatus(AppRuntimeManager.AppStatus.STATUS_APP_DOWNLOAD_FAIL);
        }
    }
}
