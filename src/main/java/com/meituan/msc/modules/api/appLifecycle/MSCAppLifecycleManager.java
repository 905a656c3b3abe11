/*
 * Process-wide registry of lifecycle listeners grouped by appId; dispatch calls each listener
 * registered for that app, in registration order.
 */
package com.meituan.msc.modules.api.appLifecycle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按 appId 分发小程序生命周期事件
 */
public final class MSCAppLifecycleManager {
    private static final MSCAppLifecycleManager INSTANCE = new MSCAppLifecycleManager();

    /** 生命周期的接收方 */
    public interface Listener {
        void onEvent(String appId, MSCAppLifecycle lifecycle, MSCAppLifecycleParams params);
    }

    private final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    public static MSCAppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void register(String appId, Listener listener) {
        List<Listener> list = listeners.get(appId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            // putIfAbsent makes two threads that register the same new appId share one list,
            // instead of one list overwriting the other.
            List<Listener> prev = ((ConcurrentHashMap<String, List<Listener>>) listeners).putIfAbsent(appId, list);
            if (prev != null) {
                list = prev;
            }
        }
        // Duplicates are allowed, so a listener registered twice receives each event twice and
        // needs two unregister calls.
        list.add(listener);
    }

    public void unregister(String appId, Listener listener) {
        List<Listener> list = listeners.get(appId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void dispatch(String appId, MSCAppLifecycle lifecycle, MSCAppLifecycleParams params) {
        // The null check is needed because ConcurrentHashMap rejects null keys; an app with no
        // listeners is a no-op.
        List<Listener> list = appId != null ? listeners.get(appId) : null;
        if (list == null) {
            return;
        }
        // Iterating the copy-on-write list tolerates register or unregister during dispatch; a
        // listener that throws stops the ones after it.
        for (Listener listener : list) {
            listener.onEvent(appId, lifecycle, params);
        }
    }
}
