/*
 * A single shared listener that clears the foreground flag in AppStateUtils whenever MetricxHelper
 * reports the app going to background; PaykeqingSdk.init registers it through getInstance.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.paykeqing.utils.AppStateUtils;

final class BackgroundCallback implements MetricxHelper.BackgroundListener {

    private static final BackgroundCallback INSTANCE = new BackgroundCallback();

    private BackgroundCallback() {

    }

    public static MetricxHelper.BackgroundListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onBackground() {
        // 退后台，更新app前后台状态标志位
        AppStateUtils.setForeground(false);

    }

}
