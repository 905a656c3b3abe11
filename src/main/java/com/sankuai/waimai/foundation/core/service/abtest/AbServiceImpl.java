package com.sankuai.waimai.foundation.core.service.abtest;

import android.content.Context;

import com.meituan.android.singleton.AppContextSingleton;
import com.sankuai.meituan.abtestv2.ABTestService;

/**
 * The A/B test service the router finds (META-INF/services): a test's group is the strategy key
 * of the app's A/B manager.
 */
public class AbServiceImpl implements AbService {
    @Override
    public ABStrategy getStrategy(String key) {
        Context context = AppContextSingleton.getContext();
        String group = context != null ? ABTestService.getInstance(context).getStrategyKey(key) : null;
        if (group == null) {
            return null;
        }
        ABStrategy strategy = new ABStrategy();
        strategy.expName = group;
        return strategy;
    }
}
