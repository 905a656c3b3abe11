/*
 * Fetches the remote resource list from the "mtc" loader, keeps each distinct non-empty name, and
 * requests those resources, passing results to DDResponseHandler. init runs once on the
 * process-wide instance and stores the callback. A failed request, an empty list or no usable
 * names ends in the callback's onPreloadError, which fails the base-library stage.
 */
package com.meituan.android.mtc;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.mtc.log.LogUtils;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.met.mercury.load.core.DDLoader;
import com.meituan.met.mercury.load.core.DDLoaderRegistry;
import com.meituan.met.mercury.load.core.DDResourceListCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DDPreloader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DDPreloader instance;
    private DDLoader loader;
    DDPreloader.PreloadCallback2 callback;

    public final void init(DDPreloader.PreloadCallback2 callback) {
        // The loader field doubles as the run-once guard: once it is set, later calls return here
        // and their callback is ignored.
        if (this.loader != null) {
            return;
        }

        this.callback = callback;
        // isReady returns the embedding app's isAvailable hook, so that hook must be registered
        // before this runs.
        boolean testEnv = com.meituan.android.mtc.MTCInitManager.isReady();

        DDLoader loader = DDLoaderRegistry.getLoader("mtc");
        this.loader = loader;

        this.loader.setTestEnv(testEnv);
        LogUtils.logWarning("MTCDDLoader", "MTCDDLoader init-testEnv：" + testEnv);

        this.loader.fetchAllResources(new DDResourceListCallback() {
            @Override
            public final void onSuccess(@Nullable List<DDResource> resources) {
                if (resources != null && !resources.isEmpty()) {

                    // Null resources and empty names are skipped and the set removes repeats; for
                    // names "a", "a" and "" the set holds just "a".
                    Set<String> bundleIds = new HashSet<>();

                    for (DDResource resource : resources) {
                        if (resource != null) {
                            String bundleId = resource.getName();
                            if (!TextUtils.isEmpty(bundleId)) {
                                bundleIds.add(bundleId);
                            }
                        }
                    }

                    // Every resource was null or unnamed; this is reported as a failure, just like
                    // an empty list.
                    if (bundleIds.isEmpty()) {
                        LogUtils.logWarning("MTCDDLoader", "预加载 过滤后 Bundle信息为空 ");
                        if (DDPreloader.this.callback != null) {
                            ((BaseLibPreloadCallback) DDPreloader.this.callback).onPreloadError("预加载 过滤后 Bundle信息为空");
                        }

                    } else {
                        LogUtils.logWarning("MTCDDLoader", "预加载 资源拉取  " + bundleIds.size());
                        preloadResources(DDPreloader.this, bundleIds);
                    }
                } else {
                    LogUtils.logWarning("MTCDDLoader", "预加载 请求 远端 所有 Bundle信息为空 ");
                    if (DDPreloader.this.callback != null) {
                        ((BaseLibPreloadCallback) DDPreloader.this.callback).onPreloadError("预加载 请求 远端 所有 Bundle信息为空");
                    }

                }
            }

            @Override
            public final void onFail(Exception e) {
                String log = "预加载 请求 失败    info: " + (e != null ? e.getMessage() : "");
                LogUtils.logWarning("MTCDDLoader", log);
                if (DDPreloader.this.callback != null) {
                    ((BaseLibPreloadCallback) DDPreloader.this.callback).onPreloadError(log);
                }

            }
        });
    }

    public static DDPreloader getInstance() {
        if (instance == null) {
            synchronized(DDPreloader.class) {
                if (instance == null) {
                    instance = new DDPreloader();
                }
            }
        }

        return instance;
    }

    /**
     * Without a loader it reports an error instead of loading.
     */
    static void preloadResources(DDPreloader preloader, Set<String> resources) {
        DDLoader loader = preloader.loader;
        if (loader == null) {
            LogUtils.logWarning("MTCDDLoader", "DDIrmoLoader preloadIrmoResources error , loader == null ");
            if (preloader.callback != null) {
                ((BaseLibPreloadCallback) preloader.callback).onPreloadError("DDIrmoLoader preloadIrmoResources error , loader == null");
            }

        } else {
            // Results go to a new DDResponseHandler that reports through this preloader's
            // callback.
            loader.loadResources(resources, DDLoadStrategy.NET_FIRST, new DDResponseHandler(preloader));
        }
    }

    /**
     * Declares no methods; the code here reaches prepareBaseLib and onPreloadError by casting the
     * stored callback to BaseLibPreloadCallback.
     */
    public interface PreloadCallback2 {
    }
}
