/*
 * Static entry points for experiment lookups. getAbTest and getAbTestValue go through one shared
 * AbTestManager cache. getAbTestForPage asks the engine's AbTestProvider module.
 * fetchAbTestFromHost and getFirstAbTest query the service directly on every call, with no
 * caching.
 */
package com.meituan.msc.common.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.sankuai.meituan.abtestv2.ABTestService;
import com.sankuai.meituan.abtestv2.mode.StrategyResult;

/**
 * abTest帮助类
 */
public final class AbTestHelper {
    private static final AbTestManager manager = new AbTestManager();

    @Nullable
    public static StrategyResult getAbTest(@NonNull String dimensionKey) {
        return manager.getAbTest(dimensionKey);
    }

    @Nullable
    public static String getAbTestValue(@NonNull String dimensionKey) {
        return manager.getAbTestValue(dimensionKey);
    }

    @Nullable
    public static StrategyResult getAbTestForPage(@NonNull MSCEngine engine, @NonNull String dimensionKey) {
        // Needs the engine to have an AbTestProvider module; its result is not cached here.
        AbTestProvider abTestHandler = engine.getModule(AbTestProvider.class);
        return abTestHandler.fetchAbTest(dimensionKey);
    }

    @Nullable
    public static StrategyResult fetchAbTestFromHost(@NonNull String dimensionKey) {
        // Bypasses the manager cache, so this may return a newer result than getAbTest for the
        // same key.
        return ABTestService.getInstance(MSCEnvHelper.getContext()).getStrategy(dimensionKey);
    }

    @Nullable
    public static String getFirstAbTest() {
        return ABTestService.getInstance(MSCEnvHelper.getContext()).getStrategyValue("ab_arena_msc_first_abtest");
    }
}
