package com.sankuai.meituan.abtestv2;

import android.content.Context;

import com.sankuai.meituan.abtestv2.mode.StrategyResult;
import com.sankuai.meituan.abtestv2.mode.a_2;

/**
 * Obfuscated short facade of the A/B service: a(ctx) is the instance, a(key) the strategy in
 * short form, b(key) the strategy key.
 */
public final class i {
    private final ABTestService service;

    private i(ABTestService service) {
        this.service = service;
    }

    public static i a(Context context) {
        return new i(ABTestService.getInstance(context));
    }

    public a_2 a(String testKey) {
        StrategyResult result = service.getStrategy(testKey);
        if (result == null) return null;
        a_2 shortForm = new a_2();
        shortForm.b = result.strategyKey;
        shortForm.g = result.strategyExtras;
        return shortForm;
    }

    public String b(String testKey) {
        return service.getStrategyKey(testKey);
    }
}
