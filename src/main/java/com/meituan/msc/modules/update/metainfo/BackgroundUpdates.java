/*
 * Connects UpdateManager to the callback classes in this package. runnable builds the background
 * task, and deliver turns a fetched package or its absence into exactly one onSuccess or onFailure
 * on a new BackgroundCheckUpdateCallback.
 */
package com.meituan.msc.modules.update.metainfo;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.apploader.events.LoadError;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.UpdateManager;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * 后台检查更新的任务与结果交付（包内回调类的入口）
 */
public final class BackgroundUpdates {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private BackgroundUpdates() {
    }

    public static Runnable runnable(UpdateManager owner, MSCEngine engine) {
        return new PackageEngineRunnable(owner, engine);
    }

    /** 取到新包时交给回调存入包库，取不到时以错误结束本次检查 */
    public static void deliver(UpdateManager owner, String appId, MSCEngine engine, PackageInfoWrapper pkg, int errorCode) {
        // When nothing was fetched, a "main" placeholder with null version still gives the
        // callback a requested package to report against.
        PackageInfoWrapper requested = pkg != null ? pkg
                : new PackageInfoWrapper(appId, PackageInfoWrapper.PACKAGE_TYPE_MAIN, PackageInfoWrapper.PACKAGE_TYPE_MAIN, null);
        BackgroundCheckUpdateCallback callback = new BackgroundCheckUpdateCallback(owner, appId, requested,
                PackageLoadReporter.create(engine), null);
        if (pkg != null) {
            callback.onSuccess(pkg);
        } else {
            // errorCode comes from the caller; UpdateManager passes ERROR_NO_UPDATE_PACKAGE.
            callback.onFailure("update package not found", new LoadError(errorCode, "update package not found: " + appId, (DDResource) null));
        }
    }
}
