/*
 * Parses a JSON short-link reply. The success flag decides whether originalLink is read from the
 * data object or errorType from the error object.
 */
package com.meituan.android.mss.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShortLinkResponse {
    public boolean success;
    public String errorType;
    public String originalLink;

    public static ShortLinkResponse parse(byte[] data) {
        ShortLinkResponse link = new ShortLinkResponse();
        // Decodes the bytes with the platform default charset.
        String result = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(result);
            link.success = jsonObject.optBoolean("success", false);
            if (link.success) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                link.originalLink = dataObject.optString("originalLink", "");
            } else {
                JSONObject error = jsonObject.getJSONObject("error");
                link.errorType = error.optString("type", "unknown");
                error.optString("message", "unknown");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return link;
    }
}
