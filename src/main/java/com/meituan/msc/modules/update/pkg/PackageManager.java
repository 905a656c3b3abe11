package com.meituan.msc.modules.update.pkg;

import android.content.Context;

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
 * 基础包（基础库）的获取：从下发组件的本地资源中取最新版本。
 */
public final class PackageManager {
    public static final String BASE_LOADER_BUSINESS = "mscsdk";
    public static final String BASE_PACKAGE_NAME = "mscsdk_base";
    public static final int ERROR_NO_BASE_PACKAGE = 106003;

    private static final PackageManager INSTANCE = new PackageManager();

    /** 最近一次取到的基础包 */
    public volatile PackageInfoWrapper currentBaseInfo;

    public static PackageManager getInstance() {
        return INSTANCE;
    }

    public void fetchBasePackage(PerfContext perfContext, MSCEngine engine, String launchPath, LatestBasePackageCallback callback) {
        Context context = MSCEnvHelper.getContext();
        List<DDResource> resources = DDLoaderFactory.getLoader(BASE_LOADER_BUSINESS).getLocalResources(context, BASE_PACKAGE_NAME);
        DDResource latest = null;
        if (resources != null) {
            for (DDResource resource : resources) {
                if (resource != null && (latest == null || PackageUpdater.compareVersion(resource.getVersion(), latest.getVersion()) > 0)) {
                    latest = resource;
                }
            }
        }
        if (latest == null) {
            callback.onFail("no base package", new LoadErrorEvent(ERROR_NO_BASE_PACKAGE, "no base package"));
            return;
        }
        PackageInfoWrapper base = new PackageInfoWrapper(BASE_PACKAGE_NAME, PackageInfoWrapper.PACKAGE_TYPE_BASE,
                BASE_PACKAGE_NAME, latest.getVersion());
        engine.getAppModule().setBasePackage(base);
        currentBaseInfo = base;
        callback.onSuccess(latest);
    }
}
