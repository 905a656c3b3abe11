/*
 * A single shared listener that sets the foreground flag in AppStateUtils whenever MetricxHelper
 * reports the app coming to foreground; PaykeqingSdk.init registers it alongside
 * BackgroundCallback.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.common.metricx.helpers.MetricxHelper;
import com.meituan.android.paykeqing.utils.AppStateUtils;

final class ForegroundCallback implements MetricxHelper.ForegroundListener {

    private static final ForegroundCallback INSTANCE = new ForegroundCallback();

    private ForegroundCallback() {

    }

    public static MetricxHelper.ForegroundListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onForeground() {
        // 进前台，更新app前后台状态标志位
        AppStateUtils.setForeground(true);

    }

}
