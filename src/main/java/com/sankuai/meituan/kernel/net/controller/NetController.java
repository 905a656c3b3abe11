/*
 * Assigns request priorities and keeps a bit-flag state of the network situation that it
 * dispatches to StrategyManager on every change. init sets the page to "launch", schedules
 * ControllerShutdownTask to clear it after a delay, and installs page, network-quality and netlab
 * hooks according to TunnelConfig switches. Page changes, setPage, the quality listener and every
 * shark request all go through refreshState, which recomputes the flags and passes the old and new
 * state to StrategyManager. onRequest and onResponse also write page-timing, first-request and
 * control-window values into request tag maps.
 */
package com.sankuai.meituan.kernel.net.controller;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitor;
import com.dianping.nvnetwork.shark.monitor.NetworkQuality;
import com.dianping.nvnetwork.tnold.secure.FlagUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.RequestInfo;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.kernel.net.controller.impl.ArbiterInstrumentation;
import com.sankuai.meituan.kernel.net.controller.impl.NetLabController;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyController;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyManager;
import com.sankuai.meituan.kernel.net.tunnel.TunnelConfig;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class NetController {

    /**
     * Double-checked locking; the volatile instance field makes the fully constructed controller
     * visible to threads that skip the lock.
     */
    public static NetController getInstance() {
        if (instance == null) {
            synchronized (NetController.class) {
                if (instance == null) {
                    instance = new NetController();
                }
            }
        }
        return instance;
    }

    private static volatile NetController instance;


    public NetController() {
        new HashMap<>();
    }

    /**
     * When false, a page event makes refreshState return before dispatching, and onPageChanged
     * drops events early when force refresh is on; enable sets it back to true.
     */
    private volatile boolean enabled = true;
    private final ArrayList pendingRequests = new ArrayList();
    /**
     * Starts at 0, so the first refresh that computes a nonzero state dispatches a change.
     */
    private int lastState = 0;
    private String currentPage = "";
    private Application application;
    /**
     * Keys are hashCodes of host+path for shark requests seen since the last page change, used to
     * mark each path's first request on a page.
     */
    private final ConcurrentHashMap pageFirstRequests = new ConcurrentHashMap<>(1000);
    /**
     * Set at construction and on every page change; onRequest subtracts it from the current time
     * to get timeFromPageOpen in milliseconds.
     */
    private volatile long pageOpenTime = System.currentTimeMillis();

    /**
     * Combines flags with FlagUtils.addFlag from the current page, pending requests, a page event and the
     * connection status. StrategyManager is notified only when the result differs from lastState,
     * or whenever a page event is given.
     */
    private void refreshState(Uri uri) {
        int state;
        boolean disableSet;
        synchronized (this) {
            //只有启动期配置了page的字段
            state = currentPage != null && !currentPage.isEmpty() ? FlagUtils.addFlag(0, 1) : 0;
            if (!pendingRequests.isEmpty()) {
                state = FlagUtils.addFlag(state, 2);
            }

            disableSet = false;
            // A page event always forces a dispatch, even when the flags are unchanged, and adds
            // flags 32 and 512. When the controller is disabled it returns without dispatching and
            // leaves lastState untouched.
            if (uri != null) {
                disableSet = true;
                state = FlagUtils.addFlag(FlagUtils.addFlag(state, 32), 512);

                if (!enabled) {
                    return;
                }
            }
        }

        // Runs between the two synchronized blocks, so the monitor is not held during the config
        // and connection-status calls.
        if (TunnelConfig.isMonitorEnabled() && ConcurrencyController.getConnectionStatus() == NetworkQuality.BAD) {
            state = FlagUtils.addFlag(state, 8);
        }

        synchronized (this) {
            // The comparison and the update of lastState happen under one lock. A second
            // concurrent refresh that computes the same state therefore sees the new lastState and
            // does not dispatch again.
            if (lastState != state || disableSet) {
                StrategyManager.getInstance().dispatch(lastState, state, disableSet ? new StrategyManager.PageEvent(uri) : null);
                lastState = state;
            }
        }
    }

    public final void init(Application app) {
        application = app;
        // StrategyManager is initialised before setPage, because setPage's refresh dispatches to
        // it.
        StrategyManager.getInstance().init(app);
        setPage("launch");

        int delaySeconds = TunnelConfig.getDelayConfig().delaySeconds;
        // A zero or negative configured delay falls back to 6 seconds; for example, a delay of 0
        // clears the launch page 6 seconds after init.
        if (delaySeconds <= 0) {
            delaySeconds = 6;
        }

        ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("net-controller");
        // The executor is handed to the task so the task can shut down its own thread after
        // running once.
        executor.schedule(new ControllerShutdownTask(this, executor), delaySeconds, TimeUnit.SECONDS);

        // Page changes are only tracked when page tracking or control is enabled
        if (TunnelConfig.isPageTrackingEnabled() || TunnelConfig.isControlEnabled()) {
            ArbiterHook.addMTInstrumentation(new ArbiterInstrumentation());
        }

        if (TunnelConfig.isMonitorEnabled()) {
            NetMonitor.getInstance().addListener(new MonitorChangeListener(this));
        }

        if (TunnelConfig.isNetLabEnabled()) {
            NetLabController.getInstance().init(app);
        }
    }

    public final void onPageChanged(Uri page) {
        // Timing and first-request tracking reset on every page change, even when control is off,
        // so page-tracking tags stay per page.
        pageOpenTime = System.currentTimeMillis();
        pageFirstRequests.clear();

        if (!TunnelConfig.isControlEnabled()) {
            return;
        }

        if (TunnelConfig.isForceRefresh() && !enabled) {
            return;
        }
        refreshState(page);

    }

    /**
     * page must be non-null because equals is called on it. An unchanged page triggers no refresh;
     * changing to "" drops flag 1 on the next computed state.
     */
    public final void setPage(String page) {
        String newPage = page;
        if (!page.equals(currentPage)) {
            currentPage = newPage;
            refreshState(null);
        }

    }

    /**
     * Only URLs containing "shark" are handled. The tag map must really be a HashMap, because the
     * cast would otherwise throw.
     */
    public final void onResponse(RequestInfo request, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("shark")) {
            if (null != request && TunnelConfig.isConcurrencyEnabled()) {
                Map<String, Object> tags = request.getTags();
                if (null != tags) {
                    Boolean inControl = ConcurrencyPriorityURLManager.getInstance(application)
                            .isInControl();
                    HashMap<String, Object> tagMap = (HashMap<String, Object>) tags;
                    tagMap.put("rspInControl", inControl);
                    tagMap.put("rspEnterControlTimeStamp", PageControlStats.getInstance(application)
                            .getStartTime());
                    tagMap.put("rspLeaveControlTimeStamp", PageControlStats.getInstance(application)
                            .getEndTime());
                }
            }

            if (StrategyManager.getInstance().isEmpty()) {
                return;
            }

            // Response recording is skipped when StrategyManager has no strategies, but the
            // control tags above are still written.
            ConcurrencyPriorityURLManager.getInstance(application).recordResponse(request);
        }
    }

    /**
     * Returns null for a null request, for an empty tag, and for tags that match neither branch.
     * With monitoring on, cronet and okhttp tags get a bundle-based priority. Shark tags get
     * annotated and take their priority from ConcurrencyPriorityURLManager.
     */
    public final RequestPriority onRequest(RequestInfo request, String tag) {

        if (request == null) {
            return null;
        }

        if (TextUtils.isEmpty(tag)) {
            return null;
        }

        if (TunnelConfig.isMonitorEnabled() && (tag.contains("cronet") || tag.contains("okhttp"))) {
            // Try to get business key from host
            String businessKey = "";
            try {
                TunnelConfig.TunnelSettings settings = TunnelConfig.getSettings();
                if (settings != null) {
                    Map<String, String> hostKeys = settings.hostKeys;
                    if (hostKeys != null && !hostKeys.isEmpty()) {
                        Uri uri = request.getUri();
                        if (uri != null) {
                            String host = uri.getHost();
                            if (!TextUtils.isEmpty(host)) {
                                businessKey = hostKeys.get(host);
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }

            int defaultPriority = 3;

            List<String> bundles = request.getLabels();
            if (bundles != null && !bundles.isEmpty()) {
                TunnelConfig.TunnelSettings settings = TunnelConfig.getSettings();
                if (settings != null) {
                    // Try to get business-specific URL list from map
                    Map<String, List<String>> bundleUrlsMap = settings.bundleUrls;
                    List<String> bundleUrls = null;
                    if (bundleUrlsMap != null && !bundleUrlsMap.isEmpty()) {
                        bundleUrls = bundleUrlsMap.get(businessKey);
                    }

                    // If no business-specific URLs, return default priority
                    if (bundleUrls == null || bundleUrls.isEmpty()) {
                        // Without URLs configured for this business key, every label gets the
                        // default priority 3.
                        return new RequestPriority(defaultPriority);
                    }

                    List<String> validBundles = settings.bundleNames;

                    int priority = 3;
                    String selectedBundle = null;

                    // Example: labels ["x", "bundle=home"], with "x" in bundleUrls and "home" in
                    // bundleNames. "x" sets priority 2, and "bundle=home" yields "home" through
                    // substring(7), which strips the 7-character prefix. The valid bundle then
                    // restores priority 3; without it the result would be 2.
                    for (String bundle : bundles) {
                        if (TextUtils.isEmpty(bundle)) {
                            continue;
                        }

                        if (bundleUrls.contains(bundle)) {
                            priority = 2;
                        }

                        if (bundle.startsWith("bundle=")) {
                            String bundleName = bundle.substring(7);
                            if (validBundles != null && validBundles.contains(bundleName)) {
                                selectedBundle = bundleName;
                            }
                        }
                    }

                    // A selected bundle keeps the default priority
                    if (!TextUtils.isEmpty(selectedBundle)) {
                        priority = defaultPriority;
                    }

                    return new RequestPriority(priority);
                }
            }
            // Reached when the request has no labels or settings are null.
            return new RequestPriority(defaultPriority);
        }

        if (tag.contains("shark")) {

            if (TunnelConfig.isPageTrackingEnabled()) {
                Map<String, Object> tags = request.getTags();
                if (tags != null) {
                    Long duration = System
                            .currentTimeMillis() - pageOpenTime;
                    HashMap<String, Object> params = (HashMap<String, Object>) tags;
                    params.put("timeFromPageOpen", duration);

                    boolean firstRequest = false;
                    if (!TextUtils.isEmpty(request.getUrl())) {
                        String urlStr = request.getUrl();
                        Integer pathKey = null;
                        try {
                            Uri uri = Uri.parse(urlStr);
                            if (uri != null) {
                                String host = uri.getHost();
                                String path = uri.getPath();
                                if (!TextUtils.isEmpty(host)) {
                                    if (TextUtils.isEmpty(path)) {
                                        path = "/";
                                    }
                                    // The query is ignored and an empty path becomes "/", so
                                    // "a.com/x?p=1" and "a.com/x?p=2" share one key; different
                                    // paths whose hashCodes collide also count as seen. A URL
                                    // without a host yields no key, so it is never marked first.
                                    pathKey = (host + path).hashCode();
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                        if (pathKey != null && !pageFirstRequests.containsKey(pathKey)) {
                            // Clearing at 4000 entries bounds memory; after a clear, paths already
                            // requested on this page count as first again.
                            if (pageFirstRequests.size() >= 4000) {
                                pageFirstRequests.clear();
                            }
                            pageFirstRequests.put(pathKey, true);
                            firstRequest = true;
                        }
                    }

                    params.put("isPageFirstRequest", firstRequest);
                    // Common tags are merged last, so they overwrite any same-named keys written
                    // above.
                    Map extraTags = NetControllerCenterService.getInstance().getCommonTags();
                    if (extraTags != null && !extraTags.isEmpty()) {
                        params.putAll(extraTags);
                    }
                }
            }

            if (TunnelConfig.isConcurrencyEnabled()) {
                Map<String, Object> tags = request.getTags();
                if (null != tags) {
                    Boolean inControl = ConcurrencyPriorityURLManager.getInstance(application)
                            .isInControl();
                    HashMap<String, Object> tagMap = (HashMap<String, Object>) tags;
                    tagMap.put("reqInControl", inControl);
                    tagMap.put("reqEnterControlTimeStamp", PageControlStats.getInstance(application)
                            .getStartTime());
                    tagMap.put("enterPageControlTimes", PageControlStats.getInstance(application)
                            .getCount());
                }
            }

            // With no strategies, the tags are still written but no priority is returned.
            if (StrategyManager.getInstance().isEmpty()) {
                return null;
            }

            // While the launch page is still set, a first activity that is not controlled clears
            // it before the delayed shutdown task would. setPage takes this monitor again
            // reentrantly.
            if (!TextUtils.isEmpty(currentPage)) {
                String firstActivityName = ActivityLifecycleMonitor.getFirstActivityName();
                if (!TextUtils.isEmpty(firstActivityName) && !ActivityLifecycleMonitor.shouldControl(firstActivityName)) {
                    synchronized (this) {
                        setPage("");
                    }
                }
            }

            // Refreshing here keeps the flags current before the URL manager computes this
            // request's priority.
            refreshState(null);
            int priority = ConcurrencyPriorityURLManager.getInstance(application).getPriority(request);
            return new RequestPriority(priority);
        }

        return null;
    }

    /**
     * Static entry point that lets MonitorChangeListener trigger the private refreshState.
     */
    public static void refresh(NetController controller) {
        controller.refreshState(null);
    }

    public final void enable() {
        enabled = true;
    }
}
