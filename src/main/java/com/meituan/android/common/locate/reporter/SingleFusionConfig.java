/*
 * Carries the single-fusion tuning values stored in the reporter preferences under
 * "single_fusion_config". The singleton parses that JSON once at construction; saveConfig reparses
 * newer JSON and writes it to the caller's editor. The getters expose the enable level, babel and
 * empty-execute switches, outdoor thresholds, the distance threshold and per-business delays.
 * bizKeys, the two delay strings and the outdoor values are static, so they belong to the class
 * rather than the instance.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.common.locate.platform.logs.LocateLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class SingleFusionConfig {

    private String configJson;
    /**
     * Level 1 enables only the keys listed in bizKeys, level 2 enables every key, and any other
     * value disables all of them.
     */
    private int level = 0;
    /**
     * A comma-separated list that both gates isBizEnabled and gives the positions used to pick
     * entries from the delay lists.
     */
    private static String bizKeys;
    private boolean babelOpen = true;

    private static volatile SingleFusionConfig instance;

    private static double outDoorScoreThr = 0.3;
    private static double outDoorWaitAcc = 300;
    
    /**
     * Each of these is either a single value or a comma-separated list aligned by position with
     * bizKeys.
     */
    private static String gearsDelayTime;
    private static String gpsDelayTime;

    private boolean emptyExecuteOpen = false;

    private boolean newFusionAlgorithm = false;
    private int distanceThreshold = 100;

    private SingleFusionConfig(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        SharedPreferences sp = ReporterConfigCenter.getSharedPreferences(context.getApplicationContext());
        if (sp == null) {
            return;
        }
        configJson = sp.getString("single_fusion_config", "");
        if (!"".equals(configJson)) {
            try {
                parseConfig(new JSONObject(configJson));
            } catch (JSONException e) {
                LocateLog.log("prevent shaking new json exception");
            }
        }
    }

    public static SingleFusionConfig getInstance(Context context) {
        if (instance == null) {
            // Creation is serialized on ReporterLock.class, not on this class, so it also excludes
            // any other code holding that lock.
            synchronized (ReporterLock.class) {
                if (instance == null) {
                    instance = new SingleFusionConfig(context);
                }
            }
        }
        return instance;
    }

    private void parseConfig(JSONObject object) {
        if (object == null) {
            return;
        }
        // Each key is read only if present, so a partial JSON object leaves the other fields as
        // they were.
        if (object.has("open_single_fusion_state")) {
            level = object.optInt("open_single_fusion_state", 0);
        }
        if (object.has("bizkeys")) {
            bizKeys = object.optString("bizkeys", "");
        }
        if (object.has("gears_delay_time")) {
            gearsDelayTime = object.optString("gears_delay_time", "");
        }
        if (object.has("nlp_delay_time")) {
            object.optString("nlp_delay_time", "");
        }
        if (object.has("gps_delay_time")) {
            gpsDelayTime = object.optString("gps_delay_time", "");
        }
        if (object.has("is_open_babel")) {
            babelOpen = object.optBoolean("is_open_babel", true);
        }
        if (object.has("out_door_score_thr")) {
            outDoorScoreThr = object.optDouble("out_door_score_thr", 0.3);
        }
        if (object.has("out_door_wait_acc")) {
            outDoorWaitAcc = object.optDouble("out_door_wait_acc", 300);
        }
        if (object.has("is_open_empty_execute")) {
            emptyExecuteOpen = object.optBoolean("is_open_empty_execute", false);
        }
        if (object.has("new_fusion_algorithm")) {
            newFusionAlgorithm = object.optBoolean("new_fusion_algorithm", false);
        }
        if (object.has("select_distance_threshold")) {
            distanceThreshold = object.optInt("select_distance_threshold", 100);
        }
    }

    // Picks the delay at the same position as bizKey in the comma-separated biz key list
    private long parseDelayTime(String delayTime, String bizKey) {
        // A missing biz key, biz key list or delay string yields 0.
        if (TextUtils.isEmpty(bizKey) || TextUtils.isEmpty(bizKeys) || TextUtils.isEmpty(delayTime)) {
            return 0L;
        }
        // Example: bizKeys "a,b,c", delayTime "100,200,300" and bizKey "b" give position 1. The
        // value "200" is then passed to d_2.h with 0L as its second argument.
        if (bizKeys.contains(",")) {
            String[] allBizKeys = bizKeys.split(",");
            if (allBizKeys.length == 0) {
                return 0L;
            }
            int position = -1;
            for (int i = 0; i < allBizKeys.length; i++) {
                if (bizKey.equals(allBizKeys[i])) {
                    position = i;
                    break;
                }
            }
            // With several biz keys, 0 is returned in three cases: the delay string has no comma,
            // its count differs from the key count, or bizKey is not listed.
            if (delayTime.contains(",")) {
                String[] allDelayTime = delayTime.split(",");
                if (allDelayTime.length == 0) {
                    return 0L;
                }
                if (allBizKeys.length != allDelayTime.length) {
                    return 0L;
                }
                if (position < 0) {
                    return 0L;
                }
                return com.facebook.newarch.react.uimanager.drawable.d_2.h(allDelayTime[position], 0L);
            } else {
                return 0L;
            }
        } else {
            // With only one configured biz key, the whole delay string is used and bizKey is not
            // compared against that key.
            return com.facebook.newarch.react.uimanager.drawable.d_2.h(delayTime, 0L);
        }
    }


    final void saveConfig(JSONObject object, SharedPreferences.Editor editor) {
        if (object == null) {
            return;
        }
        configJson = object.toString();
        try {
            // Parse errors are swallowed so that the JSON string is still put on the editor.
            // Fields parsed before the error keep their new values.
            parseConfig(object);
        } catch (Exception e) {
        }
        editor.putString("single_fusion_config", configJson);
    }

    public final boolean isBabelOpen() {
        return babelOpen;
    }

    public final boolean isBizEnabled(String bizKey) {

        if (level == 1 || level == 2) {
            if (level == 1) {
                if (TextUtils.isEmpty(bizKeys)) {
                    return false;
                }
                // Comma-wrapping limits matches to whole keys; for example, "b" does not match
                // ",a,bc,".
                return ("," + bizKeys + ",").contains("," + bizKey + ",");
            }
            return true;
        } else {
            return false;
        }
    }

    public final double getOutDoorScoreThr() {
        return outDoorScoreThr;
    }

    public final long getGearsDelay(String bizKey) {
        return parseDelayTime(gearsDelayTime, bizKey);
    }

    public final double getOutDoorWaitAcc() {
        return outDoorWaitAcc;
    }

    public final long getGpsDelay(String bizKey) {
        return parseDelayTime(gpsDelayTime, bizKey);
    }

    public final boolean isEmptyExecuteOpen() {
        return emptyExecuteOpen;
    }

    public final boolean isNewFusionAlgorithm() {
        return newFusionAlgorithm;
    }

    public final int getDistanceThreshold() {
        return distanceThreshold;
    }
}
