package com.sankuai.android.share.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the link a poster's QR code carries, and its length (long links make dense codes).
 */
public final class QrCodeReporter {

    private QrCodeReporter() {
    }

    public static void report(String businessId, String url, int length, String channel, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("bu_name", businessId);
        params.put("qrcode_url", url);
        params.put("qrcode_length", length);
        params.put("channel", channel);
        params.put("source", source);
        ShareEventTracker.reportEvent(null, params);
    }
}
