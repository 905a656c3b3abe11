package com.dianping.titans.offline;

import com.dianping.titans.offline.entity.OfflineRuleItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The preset offline resources of web pages, by resource key. Offline packages are not downloaded
 * in this build, so it serves only what was registered in the process.
 */
public final class OfflineCenter {

    private static final OfflineCenter INSTANCE = new OfflineCenter();

    private final Map<String, OfflineRuleItem> presets = new ConcurrentHashMap<>();

    private OfflineCenter() {
    }

    public static OfflineCenter getInstance() {
        return INSTANCE;
    }

    public void addPresetResource(String resourceKey, OfflineRuleItem item) {
        if (resourceKey != null && item != null) {
            presets.put(resourceKey, item);
        }
    }

    public OfflineRuleItem getPresetResource(String resourceKey) {
        return resourceKey == null ? null : presets.get(resourceKey);
    }
}
