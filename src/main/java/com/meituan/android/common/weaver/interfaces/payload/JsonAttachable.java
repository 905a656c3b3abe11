/*
 * Turns an object into a JSONObject and merges JSON data back into it.
 */
package com.meituan.android.common.weaver.interfaces.payload;

import org.json.JSONObject;

public interface JsonAttachable {
    JSONObject toJson();

    void attachJson(JSONObject json);
}
