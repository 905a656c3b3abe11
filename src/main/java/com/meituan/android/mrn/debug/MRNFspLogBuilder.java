/*
 * Gathers FSP timing values into one JSON object tagged "type":"FSP" and renders it as a string.
 * Callers add entries and then call dumpString.
 */
package com.meituan.android.mrn.debug;

import com.meituan.android.mrn.monitor.pageLoadStep.StepUnion;

import org.json.JSONException;
import org.json.JSONObject;

public class MRNFspLogBuilder {

    JSONObject fspLogJson;

    public MRNFspLogBuilder() {
        fspLogJson = new JSONObject();
        try {
            fspLogJson.put("type", "FSP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addEntry(StepUnion stepUnion) {
        try {
            // Each step adds two keys, its report indicator with "+" for start time and with "-"
            // for end time.
            fspLogJson.put(stepUnion.stepName.getReportIndicator() + "+", stepUnion.startTime);
            fspLogJson.put(stepUnion.stepName.getReportIndicator() + "-", stepUnion.endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addEntry(FspResultKey key, long value) {
        try {
            // put replaces any earlier value under the same key, so the last addEntry for a key
            // wins.
            fspLogJson.put(key.getKey(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String dumpString() {
        return fspLogJson.toString();
    }

    /**
     * Fixed JSON key names for the FSP summary values.
     */
    public enum FspResultKey {
        VALUE("value"),
        FIRST_IMAGE_START("firstImageStart"),
        LAST_IMAGE_END("lastImageEnd"),
        LAST_NODE_CHANGE("lastNodeChange");

        private final String key;

        FspResultKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

}
