package com.sankuai.common.utils;

import org.json.JSONObject;

/**
 * Reads values out of a JS bridge call's arguments.
 */
public class ArgsDecoder {
    public static String getBase64Url(Object args) {
        try {
            JSONObject json = args instanceof JSONObject ? (JSONObject) args : new JSONObject(String.valueOf(args));
            return json.optString("base64Url", null);
        } catch (Exception e) {
            return null;
        }
    }
}
