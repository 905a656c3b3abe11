/*
 * Passes every log configuration change to the shared HornLogger with its enabled flag and raw
 * value, whether enabled or not.
 */
package com.sankuai.meituan.mtlive.core;

import com.sankuai.meituan.mtlive.core.log.HornLogger;
import com.sankuai.meituan.mtliveqos.common.ConfigChangeListener;

public final class LogConfigListener implements ConfigChangeListener {

    public static final LogConfigListener INSTANCE = new LogConfigListener();

    private LogConfigListener() {
    }

    @Override
    public final void onChanged(boolean enabled, String hornValue) {
        HornLogger.getInstance().onConfigChanged(enabled, hornValue);
    }
}
