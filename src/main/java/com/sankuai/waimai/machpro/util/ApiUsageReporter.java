/*
 * Reports which APIs, components and MSI or KNB methods a bundle uses, at most once per key per
 * bundle. The public report methods differ only in the category, module, method and type they pass
 * to report. report drops calls with no context, with the config switch off, or with no bundle,
 * and checks the per-bundle dedup map. It then builds a ReportInfo with a weight chosen from the
 * static name lists and hands it to the Jarvis executor. The lists are filled by the constructor
 * of the single instance held in InstanceHolder.
 */
package com.sankuai.waimai.machpro.util;

import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;
import com.sankuai.waimai.machpro.MachProConfig;
import com.sankuai.waimai.machpro.instance.MPContext;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;

public final class ApiUsageReporter {

    /**
     * Keyed by bundle URL; each value is a ConcurrentHashMap from "module.method" (or just method)
     * to true, so a key is reported at most once per bundle.
     */
    private final ConcurrentHashMap reportedKeysByBundle; // 每个 bundle 内部的去重集合, Map<bundleId, Map<key, Boolean>>

    /**
     * Runs once, when InstanceHolder is first loaded. It appends to the static lists, so they are
     * only complete after getInstance has been called.
     */
    ApiUsageReporter() {
        reportedKeysByBundle = new ConcurrentHashMap();

        apiNames.add("BackPressModule");
        apiNames.add("WMFont");
        apiNames.add("Logan");
        apiNames.add("Metrics");
        apiNames.add("Raptor");
        apiNames.add("Perf");
        apiNames.add("IntersectionObserver");
        apiNames.add("StatusBar");

        componentNames.add("scroller");
        componentNames.add("content");
        componentNames.add("body");
        componentNames.add("view");
        componentNames.add("text");
        componentNames.add("rich-text");
        componentNames.add("image");
        componentNames.add("list");
        componentNames.add("cell-container");
        componentNames.add("header-footer-container");
        componentNames.add("swiper");
        componentNames.add("swiper-container");
        componentNames.add("modal");
        componentNames.add("image-background");
        componentNames.add("view-pager");
        componentNames.add("view-pager-container");
        componentNames.add("waterfall-cell-container");
        componentNames.add("waterfall-header-container");
        componentNames.add("waterfall-footer-container");
        componentNames.add("waterfall");
        componentNames.add("input");
        componentNames.add("textarea");

        eventNames.add("applicationWillEnterForeground");
        eventNames.add("applicationDidEnterBackground");
        eventNames.add("applicationDidBecomeActive");
        eventNames.add("applicationWillResignActive");
        eventNames.add("pageWillAppear");
        eventNames.add("pageWillDisappear");
        eventNames.add("pageDidAppear");
        eventNames.add("pageDidDisappear");
        eventNames.add("pageDidSwitched");
        eventNames.add("FFPResult");
        eventNames.add("dataChanged");

        appNames.add("horn");
        appNames.add("lx");
        appNames.add("live");
        appNames.add("logan");
        appNames.add("default");
        appNames.add("private");
        appNames.add("mtapp");
        appNames.add("clcad");
        appNames.add("Mach");
    }

    /**
     * The holder idiom creates the instance lazily on first call, and JVM class initialisation
     * makes that creation thread-safe.
     */
    public static ApiUsageReporter getInstance() {
        return ApiUsageReporter.InstanceHolder.instance;
    }

    /**
     * 上报 MSI 调用
     *
     * @param msiModuleName  作为 method 上报的 MSI 名称
     * @param msiMethodName  作为 type 上报, 决定上报比例
     * @param mpContext      MPContext
     */
    public final void reportMsiCall(String msiModuleName,
                                    String msiMethodName,
                                    MPContext mpContext) {
        // The MSI method name goes in as type, so the MSIModule branch in report weights it 1 when
        // it is one of appNames, otherwise 0.2.
        report("api", "MSIModule", msiModuleName, msiMethodName, mpContext, false);
    }

    /**
     * 上报组件的使用
     *
     * @param name      组件名称
     * @param mpContext MPContext
     */
    public final void reportComponentCreate(String name, MPContext mpContext) {
        // Reported as category "component" with module MPCreateView, so the weight is 1 only when
        // name is in componentNames, e.g. "text" gives 1 and an unknown tag gives 0.
        report("component", "MPCreateView", name, "", mpContext, false);
    }

    /**
     * 上报 api 的使用, 上报比例固定为 1
     *
     * @param moduleName 模块名
     * @param apiName    api 方法名
     * @param mpContext  MPContext
     */
    public final void reportApiPriority(String moduleName, String apiName, MPContext mpContext) {
        // isPriority true skips every name-list check and forces weight 1.
        report("api", moduleName, apiName, "", mpContext, true);
    }

    /**
     * 上报标准 api 的使用
     *
     * @param apiName   标准 api 方法名
     * @param mpContext MPContext
     */
    public final void reportApiCall(String moduleName, String apiName, MPContext mpContext) {

        // These two module names are reported only through reportMsiCall and reportKnbCall, never
        // through this path.
        if ("MSIModule".equals(moduleName) || "KNB".equals(moduleName)) {
            return;
        }

        report("api", moduleName, apiName, "", mpContext, false);
    }

    /**
     * 上报 Knb 方法的使用
     *
     * @param method    Knb 方法名
     * @param mpContext MPContext
     */
    public final void reportKnbCall(String method, MPContext mpContext) {
        // "KNB" is not in apiNames, so the weight here depends on whether method itself is listed
        // in apiNames, which is usually 0.
        report("api", "KNB", method, "", mpContext, false);
    }

    private void report(String category,
                        String module,
                        String method,
                        String type,
                        MPContext mpContext,
                        boolean isPriority) {

        if (mpContext == null) {
            return;
        }

        // 根据开关判断是否上报
        if (!MachProConfig.getInstance().enableApiUsageReport) {
            return;
        }

        CachedBundle cachedBundle = mpContext.getBundle();
        if (cachedBundle == null) {
            return;
        }

        String bundleId = cachedBundle.getUrl();
        // This first lookup is only a fast path; the atomic claim of the key happens later with
        // putIfAbsent.
        ConcurrentHashMap bundleDedup = (ConcurrentHashMap) reportedKeysByBundle.get(bundleId);

        // Example: module "Logan" and method "write" give "Logan.write"; an empty module gives
        // just "write".
        final String key = TextUtils.isEmpty(module) ? method : String.format("%s.%s", module, method);

        if (bundleDedup != null && bundleDedup.containsKey(key)) {
            return; // 已上报，跳过
        }

        // >>>>>>>>>>>>>  构造上报的数据  <<<<<<<<<<<<<<
        ReportInfo info = new ReportInfo();
        info.category = category; // 上报组件时 category 为 component, 上报 api 时 category 为 api
        info.module = module; // 模块名
        info.method = method; // api 方法名或组件名
        info.bundleId = cachedBundle.getUrl();
        info.bundleVersion = cachedBundle.getVersion(); // bundle 版本号
        info.type = type;

        // Weight is decided in order: priority first, then MSI type, then a known api module, then
        // a known method name. Example: reportApiCall("Logan", "x") is weighted 1 because Logan is
        // in apiNames.
        if (isPriority) {
            info.weight = 1F;
        } else if ("MSIModule".equals(module)) {
            // MSI Module: type 在 appNames 中时比例为 1, 否则为 0.2
            info.weight = appNames.contains(type) ? 1F : 0.2F;
        } else if ("api".equals(category) && isKnownName(category, module)) {
            // 已知 api 模块按 1 的比例上报
            info.weight = 1F;
        } else {
            // 其余按 method 是否为已知名称上报, 未知为 0
            info.weight = isKnownName(category, method) ? 1F : 0F;
        }
        // 记录 Activity 类名及是否为 WMMPActivity
        String simpleName = mpContext.getContext().getClass().getSimpleName();
        info.activityName = simpleName;
        info.fromWMActivity = "WMMPActivity".equals(simpleName) ? 1 : 0;

        // putIfAbsent makes two threads racing on a new bundle share one dedup map instead of each
        // installing its own.
        if (bundleDedup == null) {
            ConcurrentHashMap created = new ConcurrentHashMap();
            ConcurrentHashMap existing = (ConcurrentHashMap) reportedKeysByBundle.putIfAbsent(info.bundleId, created);
            bundleDedup = existing != null ? existing : created;
        }
        // Atomically claims the key, so among concurrent callers only the first submits. A key is
        // claimed even when its weight is 0.
        if (bundleDedup.putIfAbsent(key, true) != null) {
            return; // 已上报，跳过
        }

        // Sending happens off the calling thread; dedup is already recorded before the task runs.
        Jarvis.obtainExecutor().execute(new JarvisReporter(info));
    }

    private final static ArrayList apiNames = new ArrayList<>(8);
    private final static ArrayList componentNames = new ArrayList<>(26);
    private final static ArrayList eventNames = new ArrayList<>(11);
    private final static ArrayList appNames = new ArrayList<>(9);

    /**
     * Category "event" is matched here, but none of the public methods in this class pass it; any
     * other category returns false.
     */
    private boolean isKnownName(String category, String key) {

        switch (category) {
            case "api":
                return apiNames.contains(key);
            case "component":
                return componentNames.contains(key);
            case "event":
                return eventNames.contains(key);
        }

        return false;
    }

    // ======== 内部实体与工具 ========
    static final class ReportInfo {
        String category;
        String module;
        String method;
        String bundleId;
        String bundleVersion;
        float weight;
        String type;
        int fromWMActivity; // 1 表示 WMMPActivity，否则为 0
        String activityName; // Activity 类名

        public ReportInfo() {}
    }

    private static final class InstanceHolder {
        private static final ApiUsageReporter instance = new ApiUsageReporter();
    }
}
