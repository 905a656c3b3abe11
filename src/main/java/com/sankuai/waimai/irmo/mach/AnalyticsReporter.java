/*
 * Both public methods end in send, which builds a fresh MetricMonitor for each event with the app
 * id and the application context, tags it, and sends one value under the given key.
 */
package com.sankuai.waimai.irmo.mach;

import android.content.Context;

import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.android.singleton.AppContextSingleton;
import com.sankuai.waimai.mach.manager.cache.CachedBundle;

import java.util.Collections;
import java.util.Map;

/**
 * Reports canvas events (downloads, JS errors, game-reported errors) as metrics, tagged with the
 * bundle and its version; code 0 is a success.
 */
public final class AnalyticsReporter {

    private AnalyticsReporter() {
    }

    public static void report(String key, CachedBundle bundle, int code, String message) {
        send(key, bundle, code, message, null);
    }

    /** An error the game reports, with its own tags. */
    public static void reportError(String key, CachedBundle bundle, int errorType, String message,
            Map<String, Object> extraTags) {
        send(key, bundle, errorType, message, extraTags);
    }

    private static void send(String key, CachedBundle bundle, int code, String message,
            Map<String, Object> extraTags) {
        Context context = AppContextSingleton.getContext();
        MetricMonitor monitor = new MetricMonitor(MachAppInfo.getMobileAppId(context), context);
        // A null bundle gives null bundle and version tags rather than skipping the report.
        monitor.addTag("bundle", bundle != null ? bundle.getUrl() : null)
                .addTag("version", bundle != null ? bundle.getVersion() : null)
                .addTag("code", String.valueOf(code))
                .addTag("message", message);
        if (extraTags != null) {
            for (Map.Entry<String, Object> tag : extraTags.entrySet()) {
                // Tag values are converted to strings, so a null value is sent as the text null.
                monitor.addTag(tag.getKey(), String.valueOf(tag.getValue()));
            }
        }
        // Success is recorded as 1 and any nonzero code as 0, so codes 0, 0 and -3 give the values
        // 1, 1 and 0, which average to a two-thirds success rate.
        monitor.addValues(key, Collections.singletonList(code == 0 ? 1f : 0f));
        monitor.send();
    }
}
