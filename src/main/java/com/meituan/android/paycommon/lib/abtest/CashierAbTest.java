package com.meituan.android.paycommon.lib.abtest;

import android.text.TextUtils;

import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.abtestv2.ABTestManager;

/**
 * The cashier's A/B tests, answered by the app's A/B test manager: the retain dialog's strategy
 * ("b" shows the dialog) and whether the retain info is asked of the server first.
 */
public final class CashierAbTest {
    static final String KEY_RETAIN_STRATEGY = "cashier_retain_strategy";
    static final String KEY_RETAIN_REQUEST = "cashier_retain_request";

    private CashierAbTest() {
    }

    /** The retain strategy's key, or null when the test is not running here. */
    public static String getRetainStrategy() {
        return strategy(KEY_RETAIN_STRATEGY);
    }

    public static boolean isRetainRequestEnabled() {
        return TextUtils.equals("b", strategy(KEY_RETAIN_REQUEST));
    }

    private static String strategy(String testKey) {
        if (PayConfig.getInstance().getContext() == null) {
            return null;
        }
        return ABTestManager.getInstance(PayConfig.getInstance().getContext()).getStrategyKey(testKey);
    }
}
