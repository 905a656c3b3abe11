/*
 * Sends one log entry tagged cronet.cpp.engine.block with the extras map attached, valued 1 once
 * markInitialized has run and 0 before; markInitialized also records type=hasInit in extras.
 */
package com.meituan.cronet.report;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;

public final class BlockReporter {
    private boolean initialized = false;
    public HashMap extras = new HashMap();
    private String tag = "cronet.cpp.engine.block";

    public final void report() {
        BabelLogger.report(new Log.Builder("").tag(tag).optional(extras).value(initialized ? 1L : 0L).generalChannelStatus(true).build());
    }

    public final void markInitialized() {
        this.initialized = true;
        this.extras.put("type", "hasInit");
    }
}
