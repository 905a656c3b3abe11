/*
 * Aggregated outcome of one inspection: overall code, task type, optional bitmap and message, and
 * per-algorithm PartInspectResult entries keyed by algorithm id. appendResult fills the map, and
 * getMsgForCvLog serializes the code and entries to JSON for logging.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MultiInspectResult {
    public Map<Integer, PartInspectResult> result;
    public int type;
    public int code;
    public Bitmap image;
    public String message;

    /**
     * @param algorithmId 算法id
     * @param subCode     结果码
     * @param score       算法执行的置信度
     */
    public void appendResult(int algorithmId, int subCode, float score) {
        // Created on first append; it stays null when nothing is appended, and then getMsgForCvLog
        // omits the "algorithms" key.
        if (result == null) {
            result = new HashMap<>();
        }
        PartInspectResult part = new PartInspectResult();
        part.code = subCode;
        part.score = score;
        // A second append with the same id replaces the earlier entry.
        part.name = LocalAlgorithm.parse(algorithmId).name();
        result.put(algorithmId, part);
    }

    public String getMsgForCvLog() {
        JSONObject root = new JSONObject();
        try {
            root.put("code", code);
            if (result != null) {
                JSONArray array = new JSONArray();
                for (Map.Entry<Integer, PartInspectResult> entry : result.entrySet()) {
                    JSONObject json = new JSONObject();
                    // Each array element is a one-key object that maps the id as a string to that
                    // part's code, score and name.
                    json.put(String.valueOf(entry.getKey()), entry.getValue().getJSONObject());
                    array.put(json);
                }
                root.put("algorithms", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root.toString();
    }

    @Override
    public String toString() {
        return "MultiInspectResult{" +
                "image=" + image +
                ", type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
