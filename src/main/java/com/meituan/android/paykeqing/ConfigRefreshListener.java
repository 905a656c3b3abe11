/*
 * A single shared listener that PaykeqingSdk.init hands to the host; each host config update calls
 * HornConfig.refresh again, so the SDK's Horn settings follow the host's.
 */
package com.meituan.android.paykeqing;

import com.meituan.android.paykeqing.horn.HornConfig;

/**
 * 外部的horn配置更新后，支付sdk配置也需要更新
 */
final class ConfigRefreshListener implements PaykeqingSdk.ConfigUpdateListener {

    private static final ConfigRefreshListener INSTANCE = new ConfigRefreshListener();

    private ConfigRefreshListener() {

    }

    public static PaykeqingSdk.ConfigUpdateListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onConfigUpdate() {
        // 宿主配置更新后，跟着刷新horn配置
        HornConfig.refresh();
    }

}
