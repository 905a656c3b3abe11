/*
 * Finds the main business package for the engine's app and records it. loadPackages takes the
 * version from the app's AppInfo, tries the package held in PkgStore, then the loader's local
 * resources, then a network load through fetch. Whichever succeeds goes through onLoaded, which
 * adds it to the loaded list, reads its app.json into the engine's AppUpdateInfo and main path,
 * and then notifies the callback. findLocal and compareVersion choose among local versions.
 */
package com.meituan.msc.modules.update;

import android.content.Context;

import com.meituan.met.mercury.load.core.DDLoadCallback;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDLoaderFactory;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.pkg.PkgStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 取得运行时的业务包：优先用已预下载的包，否则从下发组件的本地资源中取元信息给出的版本，本地没有时向下发服务拉取。
 */
public class PackageUpdater {
    public static final String LOADER_BUSINESS = "msc";
    public static final int ERROR_NO_PACKAGE = 106002;

    private final MSCEngine engine;
    /**
     * Copy-on-write so readers can snapshot while loads append; entries are not deduplicated, so
     * loading one package again adds it again.
     */
    private final List<PackageInfoWrapper> loaded = new CopyOnWriteArrayList<>();

    public PackageUpdater(MSCEngine engine) {
        this.engine = engine;
    }

    public List<PackageInfoWrapper> getLoadedPackages() {
        return new ArrayList<>(loaded);
    }

    /** 找到并加载主包 */
    public void loadPackages(String packagePath, String packageType, long timeoutMillis, PackageLoadCallback callback) {
        String appId = engine.getAppId();
        AppInfo appInfo = engine.getAppModule().getAppInfo();
        // A null version means no AppInfo yet; the lookups below then accept any version,
        // preferring the newest local one.
        String version = appInfo != null ? appInfo.getVersion() : null;
        PackageInfoWrapper pkg = PkgStore.get(appId, PackageInfoWrapper.PACKAGE_TYPE_MAIN);
        // The stored package is used only when no version is required or its version matches, e.g.
        // requiring "1.3.0" with a stored "1.2.0" falls through to findLocal.
        if (pkg == null || (version != null && !version.equals(pkg.getVersion()))) {
            pkg = findLocal(appId, version);
        }
        // Local hits are delivered synchronously on the calling thread; otherwise the callback
        // fires later from the loader.
        if (pkg != null) {
            onLoaded(pkg, callback);
            return;
        }
        fetch(appId, version, new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource resource) {
                onLoaded(wrap(appId, resource), callback);
            }

            @Override
            public void onFail(Exception e) {
                MSCLogger.warn("PackageUpdater", "no package", appId, version);
                callback.onPackageLoadFailed("package not found", new LoadErrorEvent(ERROR_NO_PACKAGE, "package not found: " + appId + "@" + version));
            }
        });
    }

    /** 该 appId 指定版本（未指定时取最新）的包：本地有时直接交付，否则向下发服务拉取 */
    public static void fetch(String appId, String version, DDLoadCallback callback) {
        PackageInfoWrapper local = findLocal(appId, version);
        if (local != null) {
            callback.onSuccess(local.getResource());
            return;
        }
        DDLoaderFactory.getLoader(LOADER_BUSINESS).loadResource(appId, DDLoadStrategy.NET_FIRST, null, new DDLoadCallback() {
            @Override
            public void onSuccess(DDResource resource) {
                // A requested version must match exactly: asking for "1.2.0" when the server
                // returns "1.3.0" fails; with no version, any resource is accepted.
                if (version != null && !version.equals(resource.getVersion())) {
                    onFail(new IllegalStateException("server has " + resource.getVersion() + ", not " + version));
                    return;
                }
                callback.onSuccess(resource);
            }

            @Override
            public void onFail(Exception e) {
                callback.onFail(e);
            }
        });
    }

    /**
     * Adds first so the list given to onAllPackageLoaded includes this package, and applies
     * app.json before the callbacks so their handlers see the new config.
     */
    private void onLoaded(PackageInfoWrapper pkg, PackageLoadCallback callback) {
        loaded.add(pkg);
        applyAppConfig(pkg);
        callback.onPackageLoaded(pkg);
        callback.onAllPackageLoaded(getLoadedPackages());
    }

    /** 读取包根（目录或 .dio 压缩包）的 app.json 作为应用配置 */
    void applyAppConfig(PackageInfoWrapper pkg) {
        if (pkg.getLocalPath() == null) {
            return;
        }
        com.meituan.dio.easy.DioFile appJson = new com.meituan.dio.easy.DioFile(pkg.getLocalPath(), "app.json");
        if (!appJson.isFile()) {
            return;
        }
        try {
            // An existing AppUpdateInfo is updated in place, so holders of it see the new config;
            // the main path then becomes entryPagePath or the first page.
            org.json.JSONObject config = new org.json.JSONObject(com.meituan.msc.modules.update.pkg.PackageScripts.read(appJson));
            AppUpdateInfo updateInfo = engine.getAppUpdateInfo();
            if (updateInfo == null) {
                updateInfo = new AppUpdateInfo(config);
                engine.setAppUpdateInfo(updateInfo);
            } else {
                updateInfo.setConfig(config);
            }
            engine.getConfigManager().setMainPath(updateInfo.getLatestPath());
        } catch (java.io.IOException | org.json.JSONException e) {
            MSCLogger.error("PackageUpdater", "read app.json failed", e);
        }
    }

    /** 下发组件本地资源中该 appId 指定版本（未指定时取最新）的包 */
    public static PackageInfoWrapper findLocal(String appId, String version) {
        Context context = MSCEnvHelper.getContext();
        List<DDResource> resources = DDLoaderFactory.getLoader(LOADER_BUSINESS).getLocalResources(context, appId);
        DDResource chosen = null;
        if (resources != null) {
            for (DDResource resource : resources) {
                if (resource == null) {
                    continue;
                }
                // With a version, the first exact match wins; without one, the highest by
                // compareVersion wins and ties keep the earlier resource, e.g. "1.9" and "1.10"
                // give "1.10".
                if (version != null) {
                    if (version.equals(resource.getVersion())) {
                        chosen = resource;
                        break;
                    }
                } else if (chosen == null || compareVersion(resource.getVersion(), chosen.getVersion()) > 0) {
                    chosen = resource;
                }
            }
        }
        if (chosen == null) {
            return null;
        }
        return wrap(appId, chosen);
    }

    /** 下发资源对应的主包 */
    public static PackageInfoWrapper wrap(String appId, DDResource resource) {
        PackageInfoWrapper pkg = new PackageInfoWrapper(appId, PackageInfoWrapper.PACKAGE_TYPE_MAIN,
                PackageInfoWrapper.PACKAGE_TYPE_MAIN, resource.getVersion());
        pkg.setDDResource(resource);
        return pkg;
    }

    /** 按点分段的数字比较版本号，非数字段按字符串比较 */
    public static int compareVersion(String a, String b) {
        // null sorts below any version, and two nulls are equal.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing segments count as "0", so "1.2" equals "1.2.0"; split also drops trailing empty
        // segments, so "1.2." equals "1.2".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } catch (NumberFormatException e) {
                // A segment that does not parse as a long, including one too large for it, falls
                // back to string order: "1.2a" against "1.10" compares "2a" with "10" and ranks
                // "1.2a" higher because '2' follows '1'.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
