package com.dianping.nvlbservice;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-link servers of each type. They come from the setting "acatx.lb.TYPE" (such as
 * -Dacatx.lb.shark=127.0.0.1:8443,127.0.0.1:8444), which points the links at this machine; with
 * no setting a type has no servers.
 */
public final class LoadBalanceManager {
    private static final LoadBalanceManager INSTANCE = new LoadBalanceManager();

    private LoadBalanceManager() {
    }

    public static LoadBalanceManager getInstance() {
        return INSTANCE;
    }

    public final List<ServerNode> getServerNodes(ServerType type) {
        ArrayList<ServerNode> nodes = new ArrayList<>();
        String setting = System.getProperty("acatx.lb." + type.name().toLowerCase());
        if (setting == null || setting.trim().isEmpty()) {
            return nodes;
        }
        for (String entry : setting.split(",")) {
            entry = entry.trim();
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                nodes.add(new ServerNode(entry.substring(0, colon), Integer.parseInt(entry.substring(colon + 1)), 1));
            } else if (!entry.isEmpty()) {
                nodes.add(new ServerNode(entry, 1));
            }
        }
        return nodes;
    }
}
