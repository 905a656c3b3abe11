/*
 * Collects metric records in memory for debug use. Each storeKVIndicators call appends one JSON
 * object that holds the metric value and its dimensions to a shared array, which is created on the
 * first store. getKVIndicators returns a copy, and clearIndicatorRecord drops every record;
 * storing and reading hold INDICATOR_LOCK.
 */
package com.meituan.android.mrn.debug;

import com.facebook.common.logging.FLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MRNDebugIndicatorManager {
    private static final Object INDICATOR_LOCK = new Object();
    /**
     * Null before the first store and after a clear; readers treat null as no records.
     */
    private static JSONArray mSavedIndicators;

    private MRNDebugIndicatorManager() {
    }

    public static void clearIndicatorRecord() {
        if (null != mSavedIndicators) {
            synchronized (INDICATOR_LOCK) {
                mSavedIndicators = null;
            }
        }
    }

    public static JSONArray getKVIndicators() {
        synchronized (INDICATOR_LOCK) {
            try {
                if (null != mSavedIndicators) {
                    // Copies the array by serializing and parsing it again, so callers cannot
                    // change the stored records; no records or a parse failure gives an empty
                    // array.
                    return new JSONArray(mSavedIndicators.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONArray();
        }
    }

    /**
     * @param metric    key
     * @param value     value
     * @param dimension dimension
     */
    public static void storeKVIndicators(String metric, float value, Map<String, String> dimension) {
        // Dimensions are copied before the lock is taken, and a null map counts as empty.
        Map<String, String> dimension2 = new HashMap<>();
        if (null != dimension) {
            dimension2.putAll(dimension);
        }
        synchronized (INDICATOR_LOCK) {
            if (null == mSavedIndicators) {
                mSavedIndicators = new JSONArray();
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject();
                // The metric and its dimension keys share one object; metric "fps" 58.0 with
                // {page: home} becomes {"fps":58.0,"page":"home"}. A dimension key equal to the
                // metric name overwrites the value.
                jsonObject.put(metric, value);
                Set<String> keys = dimension2.keySet();
                for (String key : keys) {
                    jsonObject.put(key, dimension2.get(key));
                }
                mSavedIndicators.put(jsonObject);
            } catch (JSONException e) {
                // A JSONException, for example from a NaN or infinite value, drops only this
                // record.
                FLog.n("MRNDashboard@sendKV", "JSONException occurred");
            }
        }
    }
}
