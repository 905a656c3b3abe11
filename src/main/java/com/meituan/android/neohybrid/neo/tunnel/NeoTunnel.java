package com.meituan.android.neohybrid.neo.tunnel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands data from the native side to a page: each container puts its business params under its
 * own tunnel id, and the page side takes them by that id.
 */
public final class NeoTunnel {

    private static final NeoTunnel INSTANCE = new NeoTunnel();

    private final Map<String, Map<String, Object>> data = new ConcurrentHashMap<>();

    private NeoTunnel() {
    }

    public static NeoTunnel getInstance() {
        return INSTANCE;
    }

    public void put(String tunnelId, Map<String, Object> value) {
        if (tunnelId != null && value != null) {
            data.put(tunnelId, value);
        }
    }

    public Map<String, Object> get(String tunnelId) {
        return tunnelId == null ? null : data.get(tunnelId);
    }

    public Map<String, Object> remove(String tunnelId) {
        return tunnelId == null ? null : data.remove(tunnelId);
    }
}
