package com.meituan.android.common.sniffer;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Business-event monitor (sniffer): an event is (business, module, type), normal or abnormal with
 * a description, sent as a Babel record (tag "sniffer") with the user and city of the app.
 */
public final class JarvisReporter {
    public static final String TAG = "sniffer";
    private static volatile NamedThreadFactory environment;

    private JarvisReporter() {
    }

    public static void init(Context context, NamedThreadFactory env) {
        environment = env;
    }

    /** A normal event. */
    public static void reportLog(String business, String module, String type, Map<String, ?> extra) {
        send(business, module, type, null, extra, true);
    }

    /** An abnormal event with its description. */
    public static void reportLogWithDescribe(String business, String module, String type, String describe,
                                             Map<String, ?> extra) {
        send(business, module, type, describe, extra, false);
    }

    /** A normal event whose extra data comes as one string (the native-API gateway's JSON). */
    public static void reportLog(String business, String module, String type, String extra) {
        reportLog(business, module, type, extra == null ? null : Collections.singletonMap("extra", extra));
    }

    /** An abnormal event whose extra data comes as one string. */
    public static void reportLogWithDescribe(String business, String module, String type, String describe,
                                             String extra) {
        reportLogWithDescribe(business, module, type, describe,
                extra == null ? null : Collections.singletonMap("extra", extra));
    }

    /** A plain event of the process (such as the process name of a check). */
    public static void report(String value) {
        send("sniffer", "process", value, null, null, true);
    }

    static void send(String business, String module, String type, String describe, Map<String, ?> extra,
                     boolean normal) {
        Map<String, Object> option = new HashMap<>();
        if (extra != null) option.putAll(extra);
        option.put("business", business);
        option.put("module", module);
        option.put("type", type);
        option.put("normal", normal);
        NamedThreadFactory env = environment;
        if (env != null) {
            option.put("userId", env.getUserId());
            option.put("cityId", env.getCityId());
        }
        BabelLogger.log(new Log.Builder(describe == null ? "" : describe).tag(TAG).value(normal ? 0 : 1)
                .optional(option).build());
    }
}
