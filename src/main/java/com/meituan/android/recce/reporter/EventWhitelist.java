/*
 * Names the four events that reportBizEvent drops instead of forwarding; their metrics are still
 * sent.
 */
package com.meituan.android.recce.reporter;

import java.util.Arrays;
import java.util.HashSet;

public final class EventWhitelist {
    public static final HashSet events = new HashSet(Arrays.asList(new String[]{"recce_run_foundation_start", "recce_run_biz_wasm_start", "recce_run_biz_start", "recce_run_biz_end"}));

    static boolean isWhitelisted(String event) {
        return events.contains(event);
    }
}
