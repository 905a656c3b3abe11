/*
 * Lazily reads one A/B test strategy value through ABTestService on the application context and
 * caches whether it enables the search optimization, so later calls reuse that answer.
 */
package com.meituan.android.aurora;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.abtestv2.ABTestService;

class AuroraAbTester {

    private AuroraAbTester() {}

    static AuroraAbTester getInstance() {
        return Holder.SINGLETON;
    }

    private static final class Holder {
        public static final AuroraAbTester SINGLETON = new AuroraAbTester();
    }

    private boolean isSearchOptInit = false;
    private boolean isSearchOptEnable = false;

    /**
     * Returns null without querying the service when the context is null or the key is empty.
     */
    private String getAbTestValue(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return ABTestService.getInstance(ctx).getStrategyKey(key);
    }

    boolean isSearchOptEnable() {
        if(isSearchOptInit == true) {
            return isSearchOptEnable;
        }

        String key = "ab_arena_android_search_aurora_opt";
        String abTestValue = getAbTestValue(Aurora.getApplication(), key);

        // A missing or empty value caches false, so later calls skip the lookup.
        if (TextUtils.isEmpty(abTestValue)) {
            isSearchOptInit = true;
            return isSearchOptEnable;
        }

        String flagSuffix = "test_";
        // Only a value beginning with test_, for example test_b, turns the flag on; any other
        // value leaves it false.
        isSearchOptEnable = (abTestValue.startsWith(flagSuffix) ? true : false);
        isSearchOptInit = true;
        return isSearchOptEnable;
    }

}
