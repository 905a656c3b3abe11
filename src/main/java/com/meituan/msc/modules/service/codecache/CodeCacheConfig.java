/*
 * Process-wide singleton holding the set of appIds whose code cache is switched off; the
 * copy-on-write set lets readers check without locking while writes stay rare.
 */
package com.meituan.msc.modules.service.codecache;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 代码缓存开关：可按 appId 关闭。
 */
public final class CodeCacheConfig {
    public static final CodeCacheConfig INSTANCE = new CodeCacheConfig();

    private final Set<String> disabledApps = new CopyOnWriteArraySet<>();

    private CodeCacheConfig() {
    }

    /**
     * A null appId is never reported as disabled.
     */
    public boolean isDisabled(String appId) {
        return appId != null && disabledApps.contains(appId);
    }

    public void setDisabled(String appId, boolean disabled) {
        if (disabled) {
            disabledApps.add(appId);
        } else {
            disabledApps.remove(appId);
        }
    }
}
