package com.meituan.snare;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crash catcher of the processes that do not upload themselves. Native signal handling needs the
 * native library, which the app does not ship; this keeps the extra-info providers and collects
 * their information for a crash.
 */
public final class SnareManager {
    private static final SnareManager INSTANCE = new SnareManager();
    private final List<CrashExtraInfoProvider> providers = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private volatile long refreshedAt;

    private SnareManager() {
    }

    public static SnareManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Notes that the crash information changed (for example a page switch). */
    public void refresh() {
        refreshedAt = System.currentTimeMillis();
    }

    public void addExtraInfoProvider(CrashExtraInfoProvider provider) {
        if (provider != null && !providers.contains(provider)) providers.add(provider);
    }

    /** Extra information of all providers for a crash. */
    public Map<String, String> collectExtraInfo(String exception, boolean fromJVM) {
        Map<String, String> info = new HashMap<>();
        for (CrashExtraInfoProvider provider : providers) {
            try {
                Map<String, String> map = provider.getExtraInfo(exception, fromJVM);
                if (map != null) info.putAll(map);
            } catch (Throwable ignored) {
            }
        }
        return info;
    }
}
