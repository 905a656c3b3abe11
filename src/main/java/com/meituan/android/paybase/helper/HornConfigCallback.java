/*
 * Receives config text pushed through Horn and stores it on the manager, where getConfig and
 * FromJsonTask read it.
 */
package com.meituan.android.paybase.helper;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

/**
 * 接收 Horn 配置数据的监听器
 */
final class HornConfigCallback implements HornCallback {

    private final HornConfigManager manager;

    private HornConfigCallback(HornConfigManager manager) {
        this.manager = manager;
    }

    public static HornCallback create(HornConfigManager manager) {
        return new HornConfigCallback(manager);
    }

    @Override
    public final void onChanged(boolean success, String text) {
        // A failed fetch, empty text or unchanged text leaves configJson as it was, so the last
        // good config stays in use and the typed cache is not reset.
        if (success && !TextUtils.isEmpty(text) && !TextUtils.equals(manager.configJson, text)) {
            manager.configJson = text;
        }
    }
}
