package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;
import android.net.Uri;

import com.sankuai.meituan.common.net.request.Request;
import com.sankuai.meituan.common.net.request.RequestInfo;
import com.sankuai.meituan.kernel.net.controller.PageControlStats;
import com.sankuai.meituan.kernel.net.utils.NetLogger;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Orders requests while a page is under control: a request whose url starts with one of the
 * page's high-priority urls gets priority 1; while the in-flight count is below the limit others
 * get the normal priority 3; past the limit, or when listed as low priority, a request is queued
 * (priority 5) until control ends. Outside control every request is normal.
 */
public final class ConcurrencyPriorityURLManager {
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 3;
    public static final int PRIORITY_QUEUED = 5;
    private static volatile ConcurrencyPriorityURLManager instance;
    private final Context context;
    private final Set<String> inFlight = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Set<String> queued = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile ControlConfig config;
    private volatile Uri page;
    private volatile QueueListener listener;

    /** What to prefer while a page is under control. */
    public static final class ControlConfig {
        public final int limitCount;
        public final List<String> highPriorityUrls;
        public final List<String> lowPriorityUrls;
        /** The tunnel status the control started under: 0 good, 1 normal, 2 weak. */
        public final int tunnelStatus;

        public ControlConfig(int limitCount, List<String> highPriorityUrls, List<String> lowPriorityUrls, int tunnelStatus) {
            this.limitCount = limitCount;
            this.highPriorityUrls = highPriorityUrls == null ? Collections.<String>emptyList() : highPriorityUrls;
            this.lowPriorityUrls = lowPriorityUrls == null ? Collections.<String>emptyList() : lowPriorityUrls;
            this.tunnelStatus = tunnelStatus;
        }
    }

    /** Hears requests being queued (queue type 5) and finishing. */
    public interface QueueListener {
        void onFinished(Request request);

        void onQueued(Request request, int queueType);
    }

    private ConcurrencyPriorityURLManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConcurrencyPriorityURLManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConcurrencyPriorityURLManager.class) {
                if (instance == null) {
                    instance = new ConcurrencyPriorityURLManager(context);
                }
            }
        }
        return instance;
    }

    public void setListener(QueueListener queueListener) {
        this.listener = queueListener;
    }

    /** Starts control for page; with force, a control already running is replaced. */
    public synchronized void startControl(ControlConfig controlConfig, Uri controlPage, boolean force) {
        if (config != null && !force) {
            return;
        }
        config = controlConfig;
        page = controlPage;
        inFlight.clear();
        queued.clear();
        NetLogger.logDebug("net_controller:startControl:" + controlPage + ",limit:" + controlConfig.limitCount);
    }

    /** Ends the control of page (any page when null); queued requests may go out now. */
    public synchronized void quitControl(Uri controlPage, String reason) {
        if (config == null || (controlPage != null && page != null && !controlPage.equals(page))) {
            return;
        }
        config = null;
        page = null;
        queued.clear();
        if (context != null) {
            PageControlStats.getInstance(context).tryEnterControl(System.currentTimeMillis());
        }
        NetLogger.logDebug("net_controller:quitControl:" + reason);
    }

    public Boolean isInControl() {
        return config != null;
    }

    public int getPriority(RequestInfo request) {
        ControlConfig current = config;
        String url = request == null ? null : request.getUrl();
        if (current == null || url == null) {
            return PRIORITY_NORMAL;
        }
        if (startsWithAny(url, current.highPriorityUrls)) {
            inFlight.add(url);
            return PRIORITY_HIGH;
        }
        if (!startsWithAny(url, current.lowPriorityUrls) && inFlight.size() < current.limitCount) {
            inFlight.add(url);
            return PRIORITY_NORMAL;
        }
        queued.add(url);
        QueueListener l = listener;
        if (l != null) {
            l.onQueued(asRequest(request), PRIORITY_QUEUED);
        }
        return PRIORITY_QUEUED;
    }

    public void recordResponse(RequestInfo request) {
        String url = request == null ? null : request.getUrl();
        if (url == null) {
            return;
        }
        inFlight.remove(url);
        QueueListener l = listener;
        if (queued.remove(url) && l != null) {
            l.onFinished(asRequest(request));
        }
    }

    private static Request asRequest(RequestInfo request) {
        return request instanceof Request ? (Request) request : new Request(request.getUrl());
    }

    private static boolean startsWithAny(String url, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
