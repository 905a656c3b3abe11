/*
 * Keeps per-page startup optimizations, keyed by the value of the page Uri's mrn_identify_key
 * query parameter. buildOpt creates one PageStartupOptimization per key when the fetch-bundle
 * switch is on. startOpt hands that entry the target activity class path and drops it when the
 * call returns false. getPageOptimization removes and returns the entry, so a page can take it
 * only once. The singleton also owns the flow pool shared by every optimization, plus
 * single-thread executors for logs and for download-time updates.
 */
package com.meituan.android.mrn.flowopt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.meituan.android.mrn.config.MRNCommonConfig;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.container.PageStartupOptimization;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.ThreadPoolConfig;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class MRNPageStartupOptimizationManager {
    /**
     * The value of this parameter in the page Uri is the lookup key for startOpt and
     * getPageOptimization, so the key passed to buildOpt must equal it for the entry to be found.
     */
    public static final String IDENTIFY_KEY = "mrn_identify_key";
    private static final String TAG = "MRNPageStartupOptimizat";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MRNPageStartupOptimizationManager instance = null;
    private final ExecutorService mFlowExecutorService;
    private final ExecutorService mLogExecutorService;
    private final ExecutorService mCIPExecutorService;
    private final Map<String, PageStartupOptimization> pageOptimizations;
    /**
     * Read once in the constructor. A later change to the download switch therefore does not
     * affect updateDownLoadTimeAsync or the getFFPTags value for the life of this instance.
     */
    private boolean enableOptCIPOpt;
    /**
     * Caches the isInWhitePage answer for each class name, false results included; the two
     * container classes start as true.
     */
    private ConcurrentHashMap<String, Boolean> whitePageListMap = new ConcurrentHashMap<>();

    private MRNPageStartupOptimizationManager() {
        pageOptimizations = new ConcurrentHashMap<>();
        mFlowExecutorService = Jarvis.newFixedThreadPool("mrn-page-startup-optimization", 3,
                ThreadPoolConfig.PRIORITY_HIGH);
        mLogExecutorService = Jarvis.newSingleThreadExecutor("mrn-log");
        mCIPExecutorService = Jarvis.newSingleThreadExecutor("mrn-update-time");
        enableOptCIPOpt = MRNCommonConfig.getInstance().enableDownloadOpt();
        whitePageListMap.put(MRNStandardActivity.class.getName(), true);
        whitePageListMap.put(MRNBaseActivity.class.getName(), true);
    }

    @NonNull
    public static MRNPageStartupOptimizationManager getInstance() {
        if (instance == null) {
            synchronized (MRNPageStartupOptimizationManager.class) {
                if (instance == null) {
                    instance = new MRNPageStartupOptimizationManager();
                }
            }
        }
        return instance;
    }

    public static void init() {
        MRNPageStartupOptimizationManager.getInstance();
    }

    public void buildOpt(@Nullable String identifyKey, Uri uri, Context context, boolean isMsiPreRequest) {
        if (!isFetchBundleOpt()) {
            return;
        }
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }
        // MSI pre-request is used only when the caller asks for it and the config switch also
        // allows it.
        isMsiPreRequest = isMsiPreRequest && isMSIPreRequestOpt();
        // A null or empty key skips creation. For a key that already has an entry, the first entry
        // is kept and the new Uri and flags are ignored.
        if (!TextUtils.isEmpty(identifyKey)) {
            PageStartupOptimization exists = pageOptimizations.get(identifyKey);
            if (exists == null) {
                pageOptimizations.put(identifyKey, new PageStartupOptimization(uri,
                        MRNPageStartupOptimizationManager.getInstance().mFlowExecutorService,
                        this, applicationContext, isMsiPreRequest));
            } else {
                FLog.n(TAG, "优化项已存在，跳过创建");
            }
        } else {
            FLog.u(TAG, "无法获取有效的标识键，跳过优化");
        }
    }

    @NonNull
    public Map<String, Boolean> getFFPTags() {
        Map<String, Boolean> tags = new HashMap<>();
        tags.put("startUpOptLogOpt", isLogOpt());
        tags.put("startUpOptFetchBundle", isFetchBundleOpt());
        tags.put("startUpOptMsiPreRequest", isMSIPreRequestOpt());
        tags.put("startUpOptCIPOpt", enableOptCIPOpt);
        tags.put("startUpOptLoadBundle", MRNCommonConfig.getInstance().enableLoadBundleOpt());
        tags.put("startUpOptPreLoadBundle", MRNCommonConfig.getInstance().enablePreloadBundleOpt());
        tags.put("startUpOptExternalActivity", MRNCommonConfig.getInstance().enableExternalActivityOpt());
        return tags;
    }

    public PageStartupOptimization getPageOptimization(Uri uri) {
        String identifyKey = getIdentifyKey(uri);
        if (TextUtils.isEmpty(identifyKey)) {
            return null;
        }
        // remove rather than get: the caller takes over the entry, and a second call for the same
        // Uri returns null.
        PageStartupOptimization pageStartupOptimization = pageOptimizations.remove(identifyKey);
        return pageStartupOptimization;
    }

    /**
     * 界面是否在一方页面白名单中
     */
    public boolean isInWhitePage(String name) {
        // ConcurrentHashMap rejects a null key, so name must be non-null.
        Boolean isIn = whitePageListMap.get(name);
        if (isIn == null) {
            boolean result = false;
            if (MRNCommonConfig.getInstance().enableExternalActivityOpt()) {
                try {
                    // Example: a class that extends MRNStandardActivity without overriding the
                    // public getRegistPackages gets the inherited method, whose declaring class is
                    // MRNStandardActivity, so the result is true. If the subclass overrides it,
                    // the declaring class is the subclass and the result is false. A class that
                    // cannot be loaded, or has no such public method, throws and leaves false.
                    Class<?> clazz = Class.forName(name);
                    Method method = clazz.getMethod("getRegistPackages");
                    Class<?> realClazz = method.getDeclaringClass();
                    result = realClazz == MRNStandardActivity.class || realClazz == MRNBaseActivity.class;
                    if (result) {
                        whitePageListMap.put(name, true);
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            // False is cached too, including when the external-activity switch is off, so each
            // name is checked once even if the switch changes later.
            whitePageListMap.put(name, result);
            return result;
        } else {
            return isIn;
        }
    }


    public void logASync(Runnable runnable) {
        // The log switch is read on every call; when it is off, the task runs on the calling
        // thread.
        if (isLogOpt()) {
            mLogExecutorService.submit(runnable);
        } else {
            runnable.run();
        }
    }

    public void startOpt(Intent intent, String clsPath) {
        // The intent must be non-null. A missing Uri, an empty class path or an unknown key does
        // nothing.
        Uri uri = intent.getData();
        if (uri == null || TextUtils.isEmpty(clsPath)) {
            return;
        }
        String identifyKey = uri.getQueryParameter(IDENTIFY_KEY);
        if (TextUtils.isEmpty(identifyKey)) {
            return;
        }
        PageStartupOptimization optimization = pageOptimizations.get(identifyKey);
        if (optimization == null) {
            return;
        }

        // On a false result the entry is dropped, so getPageOptimization returns null for this key
        // afterwards.
        if (!optimization.startOpt(clsPath, uri)) {
            pageOptimizations.remove(identifyKey);
        }
    }


    public void updateDownLoadTimeAsync(Runnable runnable) {
        if (enableOptCIPOpt) {
            mCIPExecutorService.submit(runnable);
        } else {
            runnable.run();
        }
    }


    private String getIdentifyKey(Uri uri) {
        if (uri == null) {
            return null;
        }
        return uri.getQueryParameter(IDENTIFY_KEY);
    }

    private boolean isFetchBundleOpt() {
        return MRNCommonConfig.getInstance().enableFetchBundleOpt();
    }

    private boolean isLogOpt() {
        return MRNCommonConfig.getInstance().enableLogAsync();
    }

    private boolean isMSIPreRequestOpt() {
        return MRNCommonConfig.getInstance().enableMSIPreRequestOpt();
    }
}
