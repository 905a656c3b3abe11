/*
 * Applies server configuration pushed through the Horn callback to ClipboardHelper, then starts
 * ClipboardHelper if it is not yet initialized.
 */
package com.meituan.android.clipboard;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

/**
 * 服务端配置发生变化时调用的接口
 *
 */
final class HornConfigListener implements HornCallback {
    HornConfigListener() {
    }

    @Override
    public final void onChanged(boolean enable, String result) {
        // A disabled or empty push clears the config with null instead of parsing.
        if (enable && !TextUtils.isEmpty(result)) {
            ClipboardHelper.updateConfig(ClipboardHelper.parseConfig(result));
        } else {
            ClipboardHelper.updateConfig(null);
        }

        if (!ClipboardHelper.initialized) {
            ClipboardHelper.init();
        }

    }
}
