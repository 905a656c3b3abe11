/*
 * Lets an engine module supply experiment results per key; AbTestHelper.getAbTestForPage is the
 * caller.
 */
package com.meituan.msc.common.abtest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.abtestv2.mode.StrategyResult;

/**
 * 实验能力提供者
 */
public interface AbTestProvider {
    @Nullable
    StrategyResult fetchAbTest(@NonNull String key);
}
