/*
 * Fetches meta info for an app, reports apps that the meta info marks offline to registered
 * AppOfflineCallbacks, and downloads the version named for the matched app. handleMetaInfo and
 * handleFailure turn a meta info response into one success or failure on a PackageCallback.
 * checkUpdate passes such a callback, wrapped in CheckUpdateCallback, to MetaInfoFetcher. On
 * success, preDownload fetches the package and routes the result through PreDownloadCallback.
 * batchCheckUpdate repeats checkUpdate for every appId registered with addBatchCheckApp, without a
 * result callback.
 */
package com.meituan.msc.modules.update.metainfo;

import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppIdPublishId;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.core.LoadException;
import com.meituan.android.mercury.msc.adaptor.core.MetaInfoFetcher;
import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.apploader.events.LoadError;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackagePreLoadReporter;
import com.meituan.msc.modules.update.PackageUpdater;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PkgCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 检查更新与预下载（AppCheckUpdateManager）：拉取元信息，元信息给出的版本包取到后经
 * PreDownloadCallback 建代码缓存并存入包库；元信息里已下线的小程序通知 AppOfflineCallback。
 */
public class AppOfflineObserver {
    /**
     * Error code for empty, failed or non-matching meta info.
     */
    public static final int ERROR_META_INFO = 106005;
    /**
     * Error code for when the package for the named version cannot be fetched.
     */
    public static final int ERROR_NO_PACKAGE = 106006;

    private static final AppOfflineObserver INSTANCE = new AppOfflineObserver();

    /** 小程序下线的通知 */
    public interface AppOfflineCallback {
        void onAppOffline(List<MSCAppIdPublishId> offlineList);
    }

    /**
     * Copy-on-write lets callbacks be added or removed while notifyAppOffline is iterating,
     * without a lock.
     */
    private final List<AppOfflineCallback> offlineCallbacks = new CopyOnWriteArrayList<>();
    /**
     * The set drops duplicate appIds. LinkedHashSet keeps registration order, which
     * batchCheckUpdate follows.
     */
    private final Set<String> batchApps = Collections.synchronizedSet(new LinkedHashSet<>());

    public static AppOfflineObserver getInstance() {
        return INSTANCE;
    }

    public void addAppOfflineCallback(AppOfflineCallback callback) {
        offlineCallbacks.add(callback);
    }

    public void removeAppOfflineCallback(AppOfflineCallback callback) {
        offlineCallbacks.remove(callback);
    }

    public void notifyAppOffline(List<MSCAppIdPublishId> offlineList) {
        // Null or empty lists reach no callback, so handleMetaInfo can call this unconditionally.
        if (offlineList == null || offlineList.isEmpty()) {
            return;
        }
        for (AppOfflineCallback callback : offlineCallbacks) {
            callback.onAppOffline(offlineList);
        }
    }

    /** 登记需要批量检查更新的小程序 */
    public void addBatchCheckApp(String appId) {
        // Null and empty appIds are ignored.
        if (!TextUtils.isEmpty(appId)) {
            batchApps.add(appId);
        }
    }

    /** 检查更新，有新版本时预下载 */
    public void checkUpdate(final CheckUpdateParams params, final PkgCallback next) {
        MetaInfoFetcher.fetchMetaInfo(params.getAppId(), new CheckUpdateCallback(this, params, new PackageCallback<MSCAppMetaInfo>() {
            @Override
            public void onFailure(String reason, LoadError loadError) {
                // next may be null, as batchCheckUpdate passes, in which case failures are dropped
                // here.
                if (next != null) {
                    next.onFailure(reason, loadError);
                }
            }

            @Override
            public void onSuccess(MSCAppMetaInfo app) {
                // Downloads the version named by the matched meta entry, not one taken from
                // params.
                preDownload(app.getAppId(), app.getVersion(), params.isSkipCodeCache(), next);
            }
        }));
    }

    /** 对已登记的小程序逐个检查更新 */
    public void batchCheckUpdate() {
        List<String> apps;
        // Iterating a synchronizedSet needs its lock. Copying under the lock and checking outside
        // it keeps the lock short while each fetch is started.
        synchronized (batchApps) {
            apps = new ArrayList<>(batchApps);
        }
        for (String appId : apps) {
            // Each app gets its own check with packageName "main", skipCodeCache false and no
            // result callback.
            checkUpdate(new CheckUpdateParams(appId, PackageInfoWrapper.PACKAGE_TYPE_MAIN, false), null);
        }
    }

    /** 取元信息给出的版本包并交给预下载回调 */
    public void preDownload(String appId, String version, boolean skipCodeCache, PkgCallback next) {
        // The requested description uses "main" as both type and name, with the meta version.
        PackageInfoWrapper requested = new PackageInfoWrapper(appId, PackageInfoWrapper.PACKAGE_TYPE_MAIN, PackageInfoWrapper.PACKAGE_TYPE_MAIN, version);
        // The start time is taken now, before the fetch begins.
        PreDownloadCallback callback = new PreDownloadCallback(this, requested, skipCodeCache, appId, version,
                PackagePreLoadReporter.create(), System.currentTimeMillis());
        PackageUpdater.fetch(appId, version, new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource resource) {
                // The resource is wrapped first, so the callback receives a PackageInfoWrapper.
                callback.onSuccess(PackageUpdater.wrap(appId, resource));
            }

            @Override
            public void onFail(Exception e) {
                // The exception from the fetch is not attached; the error carries only appId and
                // version.
                callback.onFailure("package not found", new LoadError(ERROR_NO_PACKAGE,
                        "package not found: " + appId + "@" + version, (DDResource) null));
            }
        });
    }

    /**
     * 处理拉到的元信息：下线的小程序通知 AppOfflineCallback，其余交给回调（pkgName 非空时只取该小程序）
     */
    @SuppressWarnings("unchecked")
    static void handleMetaInfo(AppOfflineObserver owner, String pkgName, MSCMetaInfo metaInfo, PackageCallback callback) {
        // Null meta info and an empty app list take the same failure path.
        List<MSCAppMetaInfo> apps = metaInfo != null ? metaInfo.getMscApps() : null;
        if (apps == null || apps.isEmpty()) {
            callback.onFailure("empty meta info", new LoadError(ERROR_META_INFO, "empty meta info", (DDResource) null));
            return;
        }
        List<MSCAppIdPublishId> offline = new ArrayList<>();
        MSCAppMetaInfo matched = null;
        for (MSCAppMetaInfo app : apps) {
            if (app == null) {
                continue;
            }
            // Offline apps are collected and never chosen as the match, even when their appId
            // equals pkgName.
            if (app.isOffline()) {
                offline.add(new MSCAppIdPublishId(app.getAppId(), app.getPublishId()));
                continue;
            }
            // The first non-offline app wins. A pkgName that is empty or equals "main" matches any
            // app. Example: apps [A offline, B, C] with pkgName "C" report A offline and match C;
            // with pkgName "main", B is matched.
            if (matched == null && (TextUtils.isEmpty(pkgName) || TextUtils.equals(pkgName, app.getAppId())
                    || PackageInfoWrapper.PACKAGE_TYPE_MAIN.equals(pkgName))) {
                matched = app;
            }
        }
        // Offline apps are reported before the result callback, on both the success and the
        // failure branch.
        owner.notifyAppOffline(offline);
        if (matched != null) {
            callback.onSuccess(matched);
        } else {
            // Reached when every app was offline or null, or when none matched pkgName.
            callback.onFailure("app offline or not in meta info",
                    new LoadError(ERROR_META_INFO, "app offline or not in meta info", (DDResource) null));
        }
    }

    static void handleFailure(AppOfflineObserver owner, LoadException error, PackageCallback callback) {
        MSCLogger.warn("AppCheckUpdateManager", "fetch meta info failed", error);
        // Falls back to a fixed message when no exception is given. The exception, possibly null,
        // is kept as the cause.
        String message = error != null ? error.getMessage() : "fetch meta info failed";
        callback.onFailure(message, new LoadError(ERROR_META_INFO, message, error));
    }
}
