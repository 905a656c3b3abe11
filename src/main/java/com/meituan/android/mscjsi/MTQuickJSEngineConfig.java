/*
 * Keeps one lazily built instance that loads the Horn cache for a fixed key when it is
 * constructed. It logs the raw string and keeps it only if it parses as JSON, storing an empty
 * string otherwise. getHornString returns the stored value.
 */
package com.meituan.android.mscjsi;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;

@Keep
public class MTQuickJSEngineConfig {
    /**
     * volatile lets the double-checked lock publish a fully constructed instance to other threads.
     */
    private static volatile MTQuickJSEngineConfig sInstance = null;

    private static final String hornKey = "msc_quickjs_engine_feature";

    protected volatile String rawConfigString;

    public static MTQuickJSEngineConfig get() {
        if (sInstance == null) {
            synchronized (MTQuickJSEngineConfig.class) {
                // The second check inside the lock stops two racing threads from both
                // constructing.
                if (sInstance == null) {
                    sInstance = new MTQuickJSEngineConfig();
                }
            }
        }
        return sInstance;
    }

    public void registerHorn() {
        Horn.preload(hornKey);
        rawConfigString = Horn.accessCache(hornKey);
        MTQuickJSLog.log("hornKey[" + hornKey + "] rawConfigString: " + rawConfigString);
        if (!TextUtils.isEmpty(rawConfigString)) {
            try {
                JsonParser parser = new JsonParser();
                // The parse result is thrown away; it only checks syntax before the string is
                // kept.
                parser.parse(rawConfigString);
            } catch (Throwable t) {
                rawConfigString = "";
                MTQuickJSLog.log("[ERROR] Failed to parse horn data with horn file: " + hornKey);
            }
        } else {
            rawConfigString = "";
        }
    }

    MTQuickJSEngineConfig() {
        registerHorn();
    }

    @Keep
    public static String getHornString() {
        return get().rawConfigString;
    }
}
