package com.dianping.sdk.pike;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide Pike tunnel state per business (the Pike SDK's global entry):
 * addTunnelStateListener adds a listener, removeTunnelStateListener removes it, isTunnelReady
 * tells whether the tunnel is ready. A business's
 * tunnel is ready while a client of it is started.
 */
public final class PikeGlobal {
    private static final Map<String, List<TunnelStateListener>> LISTENERS = new ConcurrentHashMap<>();
    private static final Set<String> READY = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private PikeGlobal() {
    }

    public static synchronized void addTunnelStateListener(String bizId, TunnelStateListener listener) {
        List<TunnelStateListener> list = LISTENERS.get(bizId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            LISTENERS.put(bizId, list);
        }
        list.add(listener);
    }

    public static boolean isTunnelReady(String bizId) {
        return bizId != null && READY.contains(bizId);
    }

    public static void removeTunnelStateListener(String bizId, TunnelStateListener listener) {
        List<TunnelStateListener> list = LISTENERS.get(bizId);
        if (list != null) {
            list.remove(listener);
        }
    }

    static void onTunnelState(String bizId, boolean ready) {
        if (bizId == null || (ready ? !READY.add(bizId) : !READY.remove(bizId))) {
            return;
        }
        List<TunnelStateListener> list = LISTENERS.get(bizId);
        if (list == null) {
            return;
        }
        for (TunnelStateListener listener : list) {
            if (ready) {
                listener.onTunnelReady();
            } else {
                listener.onTunnelClosed();
            }
        }
    }
}
