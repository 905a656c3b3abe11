/*
 * Caches experiment strategy results per dimension key, so each key reaches the experiment service
 * once until clearCache empties the map.
 */
package com.meituan.msc.common.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.extern.ContextProvider;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.abtestv2.ABTestService;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;

/**
 * abTest获取工具类，缓存数据
 */
public final class AbTestManager {
    ConcurrentHashMap<String, StrategyResult> cache = new ConcurrentHashMap<>();

    @Nullable
    public final StrategyResult getAbTest(@NonNull String dimensionKey) {
        StrategyResult result = null;
        ContextProvider contextProvider = MSCEnvHelper.CONTEXT_GETTER;
        // Once a key has been fetched, even with no result, it is served from the cache from then
        // on.
        if (cache.containsKey(dimensionKey)) {
            result = cache.get(dimensionKey);
        } else {
            result = ABTestService.getInstance(contextProvider.getContext()).getStrategy(dimensionKey);
            if (result != null) {
                cache.put(dimensionKey, result);
            } else {
                // 未取到实验时缓存一个空结果，后续不再重复查询
                StrategyResult strategyResult = new StrategyResult();
                strategyResult.key = dimensionKey;
                strategyResult.strategyExtras = new HashMap<>();
                cache.put(dimensionKey, strategyResult);
            }
        }
        // The first miss returns null. Later calls for the same key return the cached placeholder,
        // whose key is set and whose extras map is empty, so callers must handle both shapes.
        return result;
    }

    @Nullable
    public final String getAbTestValue(@NonNull String dimensionKey) {
        StrategyResult strategyResult = getAbTest(dimensionKey);
        // For a cached placeholder this is whatever the no-arg StrategyResult constructor leaves
        // in the strategy field.
        return strategyResult == null ? null : strategyResult.strategy;
    }

    public final void clearCache() {
        cache.clear();
    }
}
