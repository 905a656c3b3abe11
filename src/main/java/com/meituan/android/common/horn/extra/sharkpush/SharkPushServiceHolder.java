package com.meituan.android.common.horn.extra.sharkpush;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holder of the push service that the app hands Horn. Subscribers of a type run when a push for
 * that type arrives through {@link #onPush(String)}.
 */
public final class SharkPushServiceHolder {
    private static final SharkPushServiceHolder INSTANCE = new SharkPushServiceHolder();
    private final Map<String, List<Runnable>> subscribers = new ConcurrentHashMap<>();
    private final SharkPushService service = (type, onPush) -> {
        List<Runnable> list = subscribers.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<Runnable> existing = ((ConcurrentHashMap<String, List<Runnable>>) subscribers).putIfAbsent(type, list);
            if (existing != null) list = existing;
        }
        list.add(onPush);
    };

    public static SharkPushServiceHolder getInstance() {
        return INSTANCE;
    }

    public SharkPushService getService() {
        return service;
    }

    /** A push of the server for a config type. */
    public void onPush(String type) {
        List<Runnable> list = subscribers.get(type);
        if (list == null) return;
        for (Runnable r : list) r.run();
    }
}
