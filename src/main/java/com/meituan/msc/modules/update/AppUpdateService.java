/*
 * Connects the engine to meta-info fetching and business-package injection. fetchMetaInfo asks
 * MetaInfoFetcher for meta info, picks the entry matching the requested appId, turns it into an
 * AppInfo, stores it on the engine's AppMetaInfo, app module and publish id, and then completes
 * the returned Node. loadBizPackage takes the packages PackageUpdater has already loaded and
 * injects each one's logic-layer scripts through the engine's ServiceRuntime, reporting through
 * LoadCallback.
 */
package com.meituan.msc.modules.update;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MetaInfoListener;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.android.mercury.msc.adaptor.core.MetaInfoFetcher;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.engine.dataprefetch.DataPrefetchConfig;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.AppInfoRequest;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PackageScripts;

import java.util.List;

/**
 * 运行时的元信息与业务包服务：经由下发组件拉取元信息，把已加载的业务包脚本注入逻辑层。
 */
public class AppUpdateService {
    /**
     * Codes carried by LoadErrorEvent: the first for meta-info failures, the second for
     * business-package injection failures.
     */
    public static final int ERROR_META_INFO = 106000;
    public static final int ERROR_BIZ_PACKAGE = 106001;

    private final MSCEngine engine;

    public AppUpdateService(MSCEngine engine) {
        this.engine = engine;
    }

    /** 拉取元信息；失败时 Future 以 LoadErrorEvent 结束 */
    public Node<AppInfo> fetchMetaInfo(final AppInfoRequest request) {
        final Node<AppInfo> result = new Node<>();
        MetaInfoFetcher.fetchMetaInfo(request.appId, new MetaInfoListener() {
            @Override
            public void onSuccess(MSCMetaInfo metaInfo) {
                // The result may list several apps; only the one whose appId equals the request is
                // used, and no match fails the Node.
                MSCAppMetaInfo item = find(metaInfo, request.appId);
                if (item == null) {
                    result.completeExceptionally(new LoadErrorEvent(ERROR_META_INFO, "no meta info for " + request.appId));
                    return;
                }
                AppInfo appInfo = new AppInfo(item.getAppId(), item.getVersion(), item.getPublishId(), item.getEntryPath());
                appInfo.setAdvanceBuildConfig(item.getAdvanceBuildConfig());
                // Prefetch config is optional; Gson maps it onto DataPrefetchConfig only when
                // present.
                if (item.getPrefetchConfig() != null) {
                    appInfo.setPrefetchConfig(new Gson().fromJson(item.getPrefetchConfig(), DataPrefetchConfig.class));
                }
                // Installs an AppMetaInfo on the first fetch so the AppInfo has a holder; an
                // existing one is reused and updated.
                AppMetaInfo appMetaInfo = engine.getAppMetaInfo();
                if (appMetaInfo == null) {
                    appMetaInfo = new AppMetaInfo(request.appId);
                    engine.setAppMetaInfo(appMetaInfo);
                }
                appMetaInfo.setAppInfo(appInfo);
                engine.getAppModule().setAppInfo(appInfo);
                engine.setPublishId(appInfo.getPublishId());
                // Completed last, so anything chained on the Node already sees the engine state
                // set above.
                result.complete(appInfo);
            }

            @Override
            public void onFail(LoadError error) {
                result.completeExceptionally(new LoadErrorEvent(ERROR_META_INFO, "fetch meta info failed: " + error));
            }
        });
        return result;
    }

    /**
     * Skips null entries and returns the first match; a null meta info or app list yields null.
     */
    static MSCAppMetaInfo find(MSCMetaInfo metaInfo, String appId) {
        List<MSCAppMetaInfo> apps = metaInfo != null ? metaInfo.getMscApps() : null;
        if (apps == null) {
            return null;
        }
        for (MSCAppMetaInfo app : apps) {
            if (app != null && TextUtils.equals(app.getAppId(), appId)) {
                return app;
            }
        }
        return null;
    }

    /** 注入 launchPath 所在的业务包（主包与已加载的分包）的逻辑层脚本 */
    public void loadBizPackage(String launchPath, LoadCallback callback) {
        // onStart fires before any check, so callers see it even when loading fails at once.
        callback.onStart();
        List<PackageInfoWrapper> packages = engine.getModule(PackageUpdater.class).getLoadedPackages();
        if (packages.isEmpty()) {
            callback.onFailure(null, "no business package", new LoadErrorEvent(ERROR_BIZ_PACKAGE, "no business package loaded"));
            return;
        }
        ServiceRuntime serviceRuntime = engine.getService(ServiceRuntime.class);
        // Injects in list order; the first IllegalStateException stops the loop and reports that
        // package, leaving earlier packages injected. Other exception types are not caught here.
        for (PackageInfoWrapper pkg : packages) {
            try {
                PackageScripts.injectServiceScripts(pkg, serviceRuntime);
            } catch (IllegalStateException e) {
                callback.onFailure(pkg, e.getMessage(), new LoadErrorEvent(ERROR_BIZ_PACKAGE, e.getMessage(), e, null));
                return;
            }
        }
        callback.onSuccess();
    }
}
