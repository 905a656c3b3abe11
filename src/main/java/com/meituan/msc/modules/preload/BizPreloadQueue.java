package com.meituan.msc.modules.preload;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 正在预加载的业务 appId
 */
public final class BizPreloadQueue {
    private static final BizPreloadQueue INSTANCE = new BizPreloadQueue();

    private final Set<String> running = Collections.synchronizedSet(new LinkedHashSet<>());

    public static BizPreloadQueue getInstance() {
        return INSTANCE;
    }

    public boolean contains(String appId) {
        return running.contains(appId);
    }

    public boolean add(String appId) {
        return running.add(appId);
    }

    public void remove(String appId) {
        running.remove(appId);
    }

    public int size() {
        return running.size();
    }
}
