/*
 * Turns each Horn fetch report into one Babel record tagged horn, with the fetch cost as its value
 * and the type, code and success flag as optional fields.
 */
package com.meituan.android.common.horn.monitor;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The monitor service that the app hands Horn: each fetch becomes a Babel record.
 */
public final class HornMonitor implements com.meituan.android.common.horn.extra.monitor.HornMonitorService {
    private static final HornMonitor INSTANCE = new HornMonitor();

    public static HornMonitor getInstance() {
        return INSTANCE;
    }

    @Override
    public void onFetch(String type, boolean success, int code, long costMillis) {
        // Drops the report while Babel is not set up, so fetches before its init leave no record.
        if (!BabelLogger.isInitialized()) return;
        Map<String, Object> option = new HashMap<>();
        option.put("type", type);
        option.put("code", code);
        option.put("success", success);
        BabelLogger.log(new Log.Builder("horn_fetch").tag("horn").value(costMillis).optional(option).build());
    }
}
