/*
 * Tracks and runs background update checks, one per mini program at a time.
 * checkUpdateInBackground marks the appId in updatingVersions and hands a task from
 * BackgroundUpdates to ExecutorHelper. runWithEngine fetches meta info, compares its version with
 * the version of the engine's current AppInfo, and when they differ downloads that version and
 * passes the outcome to BackgroundUpdates.deliver. The map serves both as the busy flag and as the
 * record of the target version. Its entry is dropped by resetUpdateState when there is nothing
 * newer or the meta info fetch fails.
 */
package com.meituan.msc.modules.update;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoListener;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.android.mercury.msc.adaptor.core.MetaInfoFetcher;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.metainfo.BackgroundUpdates;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台检查更新：运行时启动后拉一次元信息，有新版本时取来新包存入包库，下次启动使用。
 * 同一小程序同时只做一次检查。
 */
public class UpdateManager {
    /**
     * Error code used when the update package cannot be fetched; BackgroundUpdates.deliver puts it
     * on the LoadError.
     */
    public static final int ERROR_NO_UPDATE_PACKAGE = 106004;

    private static final UpdateManager INSTANCE = new UpdateManager();

    /**
     * Maps appId to the version being fetched. It holds an empty string from scheduling until meta
     * info names a version. Key presence alone means "check in progress".
     */
    private final Map<String, String> updatingVersions = new ConcurrentHashMap<>();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** 运行中的版本是否就是将要更新到的版本 */
    public boolean isCompatible(String updateVersion, String publishId) {
        // TextUtils.equals is null-safe, so two null versions also count as compatible.
        return TextUtils.equals(updateVersion, publishId);
    }

    /**
     * Reads only key presence, so the empty-string placeholder already counts as updating.
     */
    public boolean isUpdating(String appId) {
        return updatingVersions.containsKey(appId);
    }

    /** 在后台为该运行时检查更新 */
    public synchronized void checkUpdateInBackground(MSCEngine engine) {
        // The method is synchronized, so this check and the put below cannot interleave between
        // two callers. A second call for the same appId returns here until its entry is removed.
        if (engine == null || TextUtils.isEmpty(engine.getAppId()) || isUpdating(engine.getAppId())) {
            return;
        }
        // An empty value marks the check as started before the version is known. Without it, a
        // second call could schedule a duplicate task.
        updatingVersions.put(engine.getAppId(), "");
        ExecutorHelper.execute(BackgroundUpdates.runnable(this, engine));
    }

    public static void runWithEngine(final UpdateManager owner, final MSCEngine engine) {
        final String appId = engine.getAppId();
        MetaInfoFetcher.fetchMetaInfo(appId, new MetaInfoListener() {
            @Override
            public void onSuccess(MSCMetaInfo metaInfo) {
                // item is the entry for this appId in the fetched meta info, or null when there is
                // none.
                MSCAppMetaInfo item = AppUpdateService.find(metaInfo, appId);
                AppInfo current = engine.getAppModule().getAppInfo();
                // When current is null, any found item counts as newer. Example: running version
                // "1.0" and meta version "1.1" continue to the download, while "1.1" against "1.1"
                // clears the flag and stops.
                if (item == null || (current != null && TextUtils.equals(current.getVersion(), item.getVersion()))) {
                    resetUpdateState(owner, appId);
                    return;
                }
                // Replaces the placeholder with the concrete target version while the package
                // downloads.
                owner.updatingVersions.put(appId, item.getVersion());
                PackageUpdater.fetch(appId, item.getVersion(), new DDLoadCallback() {
                    @Override
                    public void onSuccess(DDResource resource) {
                        // Wraps the downloaded resource as a PackageInfoWrapper. The flag is not
                        // cleared on this path; what happens next is up to deliver.
                        BackgroundUpdates.deliver(owner, appId, engine, PackageUpdater.wrap(appId, resource), ERROR_NO_UPDATE_PACKAGE);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A null package makes deliver report a failure with
                        // ERROR_NO_UPDATE_PACKAGE instead of a success.
                        BackgroundUpdates.deliver(owner, appId, engine, null, ERROR_NO_UPDATE_PACKAGE);
                    }
                });
            }

            @Override
            public void onFail(LoadError error) {
                MSCLogger.warn("UpdateManager", "background check failed", appId, error);
                // Clears only this app's flag so a later call can retry.
                resetUpdateState(owner, appId);
            }
        });
    }

    /**
     * Drops the flags of every app at once.
     */
    public static void resetUpdateState(UpdateManager owner) {
        owner.updatingVersions.clear();
    }

    static void resetUpdateState(UpdateManager owner, String appId) {
        owner.updatingVersions.remove(appId);
    }
}
