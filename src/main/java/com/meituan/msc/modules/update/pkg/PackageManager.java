/*
 * Chooses the base package from the loader's local resources, taking the one
 * PackageUpdater.compareVersion ranks highest. With none found locally, it loads one from the
 * network first. Either way, apply wraps the resource, sets it on the engine's app module, stores
 * it in currentBaseInfo, and then reports success to the callback.
 */
package com.meituan.msc.modules.update.pkg;

import android.content.Context;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.PackageUpdater;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.util.perf.PerfContext;

import java.util.List;

/**
 * 基础包（基础库）的获取：从下发组件的本地资源中取最新版本，本地没有时向下发服务拉取。
 */
public final class PackageManager {
    /**
     * Business name for DDLoaderFactory.getLoader; the loader is looked up again on each call.
     */
    public static final String BASE_LOADER_BUSINESS = "mscsdk";
    public static final String BASE_PACKAGE_NAME = "mscsdk_base";
    /**
     * Error code for when no base package can be loaded.
     */
    public static final int ERROR_NO_BASE_PACKAGE = 106003;

    private static final PackageManager INSTANCE = new PackageManager();

    /** 最近一次取到的基础包 */
    public volatile PackageInfoWrapper currentBaseInfo;

    public static PackageManager getInstance() {
        return INSTANCE;
    }

    public void fetchBasePackage(PerfContext perfContext, MSCEngine engine, String launchPath, LatestBasePackageCallback callback) {
        Context context = MSCEnvHelper.getContext();
        // A null list is treated like an empty one below.
        List<DDResource> resources = DDLoaderFactory.getLoader(BASE_LOADER_BUSINESS).getLocalResources(context, BASE_PACKAGE_NAME);
        DDResource latest = null;
        if (resources != null) {
            for (DDResource resource : resources) {
                // Null entries are skipped. On equal versions the earlier entry stays, since only
                // a strictly greater comparison replaces it.
                if (resource != null && (latest == null || PackageUpdater.compareVersion(resource.getVersion(), latest.getVersion()) > 0)) {
                    latest = resource;
                }
            }
        }
        if (latest == null) {
            // Network first, reached only when no usable local resource was found.
            DDLoaderFactory.getLoader(BASE_LOADER_BUSINESS).loadResource(BASE_PACKAGE_NAME, DDLoadStrategy.NET_FIRST, null, new DDLoadCallback() {
                @Override
                public void onSuccess(DDResource resource) {
                    apply(engine, resource, callback);
                }

                @Override
                public void onFail(Exception e) {
                    // The load exception's message is appended to the error text.
                    callback.onFail("no base package", new LoadErrorEvent(ERROR_NO_BASE_PACKAGE, "no base package: " + e.getMessage()));
                }
            });
            // Returns so apply is not called with a null resource; the network callback calls it
            // later.
            return;
        }
        apply(engine, latest, callback);
    }

    private void apply(MSCEngine engine, DDResource latest, LatestBasePackageCallback callback) {
        // appId and name are both "mscsdk_base", so the display name reads
        // "mscsdk_base/mscsdk_base@<version>".
        PackageInfoWrapper base = new PackageInfoWrapper(BASE_PACKAGE_NAME, PackageInfoWrapper.PACKAGE_TYPE_BASE,
                BASE_PACKAGE_NAME, latest.getVersion());
        // Sets localPath from the resource and marks the source from its isFromNet flag.
        base.setDDResource(latest);
        // The engine gets the package before currentBaseInfo is updated and before the callback
        // runs.
        engine.getAppModule().setBasePackage(base);
        currentBaseInfo = base;
        callback.onSuccess(latest);
    }
}
