/*
 * One algorithm's outcome inside MultiInspectResult: result code, confidence score and name, with
 * a JSON form used by getMsgForCvLog.
 */
package com.meituan.android.edfu.cardscanner.inspect.multiinspect;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PartInspectResult {
    public int code;
    public float score;
    public String name;

    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            // The float widens to double, and JSONObject rejects NaN or infinite values; the catch
            // then returns the object without score or name.
            object.put("score", score);
            object.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        return "PartInspectResult{" +
                "code=" + code +
                ", score=" + score +
                ", name='" + name + '\'' +
                '}';
    }
}
