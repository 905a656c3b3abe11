package com.sankuai.meituan.mapfoundation.datacollector;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;
import com.meituan.android.common.kitefly.Log;
import com.sankuai.meituan.mapfoundation.base.ContextHolder;

import java.util.Map;
import java.util.Random;

/**
 * Sends map metrics to the app's log channel (Babel): each value of a record becomes one log
 * under its name, carrying the record's tags; a record is kept with the given sample rate.
 */
public final class DataCollector {

    private static final Random RANDOM = new Random();

    private DataCollector() {
    }

    public static void init(Context context) {
        ContextHolder.setContext(context);
    }

    public static void report(JarvisInternals record, double sampleRate) {
        if (record == null || record.values == null || RANDOM.nextDouble() >= sampleRate) {
            return;
        }
        for (Map.Entry<String, Float> e : record.values.entrySet()) {
            if (e.getValue() != null) {
                BabelLogger.log(new Log.Builder("").tag(e.getKey()).value(e.getValue()).optional(record.tags).build());
            }
        }
    }
}
