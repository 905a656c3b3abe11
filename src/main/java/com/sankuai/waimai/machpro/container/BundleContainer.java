/*
 * Loads script bundles into one MPInstance and reports results back to script callbacks. The
 * constructor builds the instance with a root FrameLayout, a loader and a listener. When load is
 * called, the loader fetches the bundle the map describes, loads any returned cache into the
 * instance, answers the callback on its JS handler and remembers the cache by bundle name. The
 * listener uses those remembered caches to tie an exception's stack trace to the bundle whose URL
 * appears in it.
 */
package com.sankuai.waimai.machpro.container;

import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.ContextProvider;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.mach.manager.download.update.BundleInfo;
import com.sankuai.waimai.mach.manager.exception.ManagerException;
import com.sankuai.waimai.mach.manager_new.gundam.BundleFetchCallback;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;
import com.sankuai.waimai.mach.manager_new.gundam.GundamManager;
import com.sankuai.waimai.machpro.MPInstanceListener;
import com.sankuai.waimai.machpro.base.MachMap;
import com.sankuai.waimai.machpro.bridge.MPJSCallBack;
import com.sankuai.waimai.machpro.instance.MPInstance;
import com.sankuai.waimai.machpro.monitor.JarvisReporter;
import com.sankuai.waimai.machpro.util.MPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class BundleContainer extends BaseContainer {

    private LinkedList queue;
    private MPInstanceListener listener;
    /**
     * Stays null until the first fetch that returns a cache; findMatchingCache treats null as no
     * match.
     */
    private HashMap<String, CachedBundle> cacheByName;
    private BundleLoader loader;

    public BundleContainer() {
        new MachMap();
        this.queue = new LinkedList();
        this.loader = new BundleLoader() {
            @Override
            public final void load(final MachMap machMap, final MPJSCallBack callback) {
                final BundleInfo bundleInfo = new BundleInfo();
                // Each field is read through String.valueOf, so a missing key becomes the text
                // "null" instead of failing.
                bundleInfo.setBundleName(String.valueOf(machMap.get("bundleName")));
                bundleInfo.setBundleVersion(String.valueOf(machMap.get("bundleVersion")));
                bundleInfo.setUrl(String.valueOf(machMap.get("url")));
                bundleInfo.setTags(String.valueOf(machMap.get("tags")));
                bundleInfo.setVersion(String.valueOf(machMap.get("version")));
                bundleInfo.setMachId(String.valueOf(machMap.get("mach_id")));
                final long currentTimeMillis = System.currentTimeMillis();
                GundamManager.getInstance().fetchBundle(bundleInfo, new BundleFetchCallback() {
                    @Override
                    public final void onFailure(@NonNull final DownloadTask downloadTask) {
                        // These defaults are used when the task carries no exception: this code
                        // and the task's own error message. An exception replaces both with its
                        // code and its built message.
                        int code = 17806;
                        String msg = downloadTask.errorMessage;
                        ManagerException managerException = downloadTask.exception;
                        if (managerException != null) {
                            code = managerException.getCode();
                            msg = downloadTask.exception.buildMessage(code);
                        }
                        // The reply is posted to the callback's JS handler so that invoke runs
                        // there. With no callback or handler, the caller gets no reply, but the
                        // failure is still reported.
                        if (callback != null && callback.getJSHandler() != null) {
                            final int finalCode = code;
                            final String finalMsg = msg;
                            callback.getJSHandler().post(new Runnable() {
                                public void run() {
                                    MachMap res = new MachMap();
                                    res.put("code", finalCode);
                                    res.put("msg", finalMsg);
                                    res.put("cacheHit", Boolean.FALSE);
                                    callback.invoke(res);
                                }
                            });
                        }
                        JarvisReporter.report();
                        downloadTask.bundleInfo.getName();
                        downloadTask.bundleInfo.getBundleVersion();
                    }

                    @Override
                    public final void onSuccess(@NonNull final DownloadTask downloadTask) {
                        final long currentTimeMillis = System.currentTimeMillis();

                        // A success without a cache loads nothing, stores nothing and sends no
                        // reply to the callback; only the report is made.
                        if (downloadTask.cache != null) {
                            if (null != instance) {
                                instance.loadBundle(downloadTask.cache);
                            }
                            if (callback != null && callback.getJSHandler() != null) {
                                callback.getJSHandler().post(new Runnable() {
                                    public void run() {
                                        MachMap res = new MachMap();
                                        res.put("code", 0);
                                        res.put("msg", "");
                                        // cacheHit is passed through from the task, unlike the
                                        // failure reply, which always sends false.
                                        res.put("cacheHit", downloadTask.cacheHit);
                                        callback.invoke(res);
                                    }
                                });
                            }
                            if (cacheByName == null) {
                                cacheByName = new HashMap<>();
                            }
                            // Keyed by bundle name, so fetching the same bundle again replaces its
                            // earlier cache. onException searches this map.
                            cacheByName.put(downloadTask.bundleInfo.getName(), downloadTask.cache);
                            JarvisReporter.report();
                            downloadTask.bundleInfo.getName();
                            downloadTask.bundleInfo.getBundleVersion();
                            } else {
                            JarvisReporter.report();
                            downloadTask.bundleInfo.getName();
                            downloadTask.bundleInfo.getBundleVersion();
                            }
                    }
                });
            }

            @Override
            public final void onInvalidName(final String bundleName, final MPJSCallBack callback) {
                // Replies with a single errorMsg entry, without the code, msg or cacheHit keys
                // that load's replies carry.
                if (callback != null) {
                    MachMap map = new MachMap();
                    map.put("errorMsg", "bundleName为空");
                    callback.invoke(map);
                }
            }
        };
        this.listener = new MPInstanceListener() {
            @Override
            public final void onStart() {

            }

            @Override
            public final void onException(final Throwable throwable) {
                // The stack text is built with the cached bundles, then findMatchingCache matches
                // it line by line against their URLs.
                String stack = MPUtils.getStackInfo(throwable, cacheByName);
                CachedBundle matchingCache = findMatchingCache(BundleContainer.this, stack);
                if (matchingCache != null && null != matchingCache.getManifest()) {
                    String machmanifest = matchingCache.getManifest().version;
                }
            }

            @Override
            public final void onFinish() {

            }
        };
        this.instance = new MPInstance();
        this.instance.setInstanceListener(this.listener);
        this.instance.setBundleLoader(this.loader);
        // The root view uses the application context, so it is not tied to any activity.
        this.instance.setRootView(new FrameLayout(ContextProvider.getContext().getApplicationContext()));
    }

    /**
     * Returns the first cached bundle whose URL occurs in a line of the stack. Lines are scanned
     * in order, and every cached bundle is tried for each line. Returns null when the stack is
     * empty, nothing is cached or no line matches. For example, with cached URLs "bundleA" and
     * "bundleB" and the stack "f()\ncall bundleB", line one matches neither, line two contains
     * "bundleB", and that cache is returned. If one line holds two URLs, HashMap order decides
     * which one wins.
     */
    static CachedBundle findMatchingCache(BundleContainer container, String stack) {
        CachedBundle cachedBundle = null;
        if (!TextUtils.isEmpty(stack) && container.cacheByName != null) {
            String[] split = stack.split("\n");
            int length = split.length;
            int i = 0;
            lines:
            while (i < length) {
                String line = split[i];
                Iterator<CachedBundle> it = container.cacheByName.values().iterator();
                CachedBundle next;
                do {
                    if (!it.hasNext()) {
                        // No cached URL occurs in this line, so move to the next line with a fresh
                        // iterator.
                        i++;
                        continue lines;
                    }
                    next = it.next();
                } while (TextUtils.isEmpty(line) || !line.contains(next.getUrl()));
                return next;
            }
        }
        return cachedBundle;
    }

    /**
     * load fetches the bundle a map describes and replies through the callback; onInvalidName
     * replies with an error instead of fetching.
     */
    public interface BundleLoader {

        void load(MachMap map, MPJSCallBack callback);

        void onInvalidName(String bundleName, MPJSCallBack callback);
    }
}
