/*
 * Looks up an app's start priority in the preload config map and falls back to the default when no
 * entry exists.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.preload.MSCHornPreloadConfig;

import java.util.Map;

/**
 * 小程序的启动优先级（Horn 预加载配置 appStartPriority，数值越小越优先；未配置时为 DEFAULT_PRIORITY）
 */
public final class AppPriority {
    public static final int DEFAULT_PRIORITY = 1000;

    private AppPriority() {
    }

    public static int getStartPriority(String appId) {
        Map<String, Integer> priorities = MSCHornPreloadConfig.get().getConfig().appStartPriority;
        // A null map, a null appId or a missing key all give DEFAULT_PRIORITY. For example, with
        // {"a":5}, "a" gives 5 and "b" gives 1000.
        Integer priority = priorities != null && appId != null ? priorities.get(appId) : null;
        return priority != null ? priority : DEFAULT_PRIORITY;
    }
}
