/*
 * Callback for PackageUpdater.loadPackages, issued by a PackageLoadTask. For the main package it
 * initialises config and the MSI module, and it may record and report a missing or invalid local
 * file. Behind experiment switches, package files for packagePath are preloaded into WebView or
 * runtime caches. When all packages are loaded, it signals page show, broadcasts
 * AllPackagesReadyForLaunch, records the launch and initialises config again before completing the
 * result future with the list. Failures complete that future exceptionally.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import android.text.TextUtils;

import com.meituan.dio.easy.DioFile;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.abtest.AbTestSwitches;
import com.meituan.msc.common.support.java.util.concurrent.Node;
import com.meituan.msc.common.utils.LaunchMonitor;
import com.meituan.msc.modules.apploader.events.LoadErrorEvent;
import com.meituan.msc.modules.engine.PageContainerCallback;
import com.meituan.msc.modules.engine.ServiceRuntime;
import com.meituan.msc.modules.manager.EventMessage;
import com.meituan.msc.modules.msi.MsiModule;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ServiceLogger;
import com.meituan.msc.modules.update.PackageLoadCallback;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.HashSet;
import java.util.List;

final class PackageLoadListener implements PackageLoadCallback {
    final String packagePath;
    /**
     * Completed either with the list from onAllPackageLoaded, or exceptionally by
     * onPackageLoadFailed, which initConfig also calls when it fails.
     */
    final Node<List<PackageInfoWrapper>> resultFuture;
    final PackageLoadTask task;

    PackageLoadListener(
            PackageLoadTask packageLoadTask,
            String packagePath,
            Node<List<PackageInfoWrapper>> node
    ) {
        this.task = packageLoadTask;
        this.packagePath = packagePath;
        this.resultFuture = node;
    }

    @Override
    public final void onPackageLoaded(final PackageInfoWrapper packageInfoWrapper) {
        RendererType webview = RendererType.WEBVIEW;
        if (packageInfoWrapper.isMainPackage()) {
            // The return value is ignored here; on failure, initConfig has already failed the
            // result future through onPackageLoadFailed.
            initConfig();
            if (MSCHornPreloadConfig.enableCheckPackageInvalid()) {
                MSCLogger.info(task.taskId, "checkPackageInvalidAndReport");
                DDResource resource = packageInfoWrapper.getDDResource();
                if (resource != null) {
                    boolean exist = new DioFile(resource.getLocalPath()).exists();
                    boolean cacheValid = false;
                    // Cache validity is queried only when the file exists. A missing file is
                    // recorded as not cached and reported.
                    if (exist) {
                        cacheValid = resource.isLocalCacheValid();
                    }
                    packageInfoWrapper.setCheckResult(exist, cacheValid);
                    if (!exist || !cacheValid) {
                        PackageLoadReporter.InvalidPackageReporter.getInstance().report(packageInfoWrapper, exist);
                    }
                }
            }
        }
        // Skipped once the engine is released, so no cache work starts for an engine that is
        // shutting down.
        if (AbTestSwitches.isPackageCacheNativeV2Enabled() && !task.engine.released) {
            RendererType rendererType = task.engine.getAppModule().getRendererType(packagePath);
            if (rendererType == webview) {
                HashSet<String> fileList = task.engine.getConfigManager().getWebViewCacheFiles(packagePath);
                task.engine.getWebViewCacheManager().preload(packageInfoWrapper, fileList);
            }
        }
        // Runs only for the "launch" package type under the named experiment group. Renderer types
        // other than WEBVIEW and NATIVE cache nothing and log a file count of 0.
        if (AbTestSwitches.isPackageCacheNativeMatch("shiyanzu5") && TextUtils.equals(task.packageType, "launch") && !task.engine.released) {
            RendererType rendererType = task.engine.getAppModule().getRendererType(packagePath);
            HashSet<String> fileList = null;
            if (rendererType == webview) {
                fileList = task.engine.getConfigManager().getWebViewPreloadFiles(packagePath);
                task.engine.getModule(ServiceRuntime.class).cachePackageFiles(packageInfoWrapper, fileList, rendererType);
            } else if (rendererType == RendererType.NATIVE) {
                fileList = task.engine.getConfigManager().getNativePreloadFiles(packagePath);
                task.engine.getModule(ServiceRuntime.class).cachePackageFiles(packageInfoWrapper, fileList, rendererType);
            }
            MSCLogger.info(task.taskId, "【PackageCacheNative】业务包缓存, 缓存类型：" + rendererType +
                    ", 业务包路径：" + packagePath + ", fileSize: " + (fileList != null ? fileList.size() : 0));
        }
    }

    /**
     * Returns true when both config initialisation and MSI preparation succeed. On any Exception
     * it logs the app config, fails the result future with code 109000, reports the error and
     * returns false.
     */
    private boolean initConfig() {
        try {
            task.engine.getConfigManager().initConfig();
            task.engine.getModule(MsiModule.class).prepare();
            return true;
        } catch (Exception exception) {
            ServiceLogger.log("initConfig", task.engine.getAppModule().getAppConfigInfo());
            onPackageLoadFailed("initConfigError", new LoadErrorEvent(109000, "initConfigError"));
            task.engine.getReporter().reportError(task.engine.getRuntimeInfo(), 109000, exception);
            MSCLogger.error(task.taskId, exception, "initConfigError");
        }
        return false;
    }

    @Override
    public final void onAllPackageLoaded(List<PackageInfoWrapper> list) {
        // Page show and the ready event fire before config is initialised below, so their
        // listeners run even if the future then fails.
        task.engine.getModule(PageContainerCallback.class).onPageShow();
        task.engine.sendEvent(new EventMessage<List<PackageInfoWrapper>>("AllPackagesReadyForLaunch", list));
        LaunchMonitor.getInstance().record(task.engine.getAppModule());
        // If initConfig fails, the future has already been completed exceptionally, so it is not
        // completed with the list.
        boolean isInit = this.initConfig();
        MSCLogger.info(task.taskId, "onAllPackageLoaded", isInit);
        if (isInit) {
            resultFuture.complete(list);
        }
    }

    @Override
    public final void onPackageLoadFailed(String s, Exception e) {
        MSCLogger.info(task.taskId, "onPackageLoadFailed");
        resultFuture.completeExceptionally(e);
    }
}
