package com.meituan.android.edfu.cardscanner.tools;

import android.content.Context;

import com.meituan.android.common.babel.BabelLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The card scanner's statistics: page times and load or detection durations, each tagged with
 * the card type of the current scan, go to the log reporter.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private Context context;
    private int type;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void track(String key, long value, Map<String, String> extraData) {
        Map<String, Object> option = new HashMap<>();
        if (extraData != null) {
            option.putAll(extraData);
        }
        option.put("CARD_TYPE", String.valueOf(type));
        BabelLogger.log(key, String.valueOf(value), option);
    }

    public void reportDuration(String key, long millis) {
        track(key, millis, null);
    }
}
