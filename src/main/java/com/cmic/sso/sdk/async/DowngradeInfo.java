package com.cmic.sso.sdk.async;

import org.json.JSONObject;

/**
 * The downgrade information a cashier passes on: where it came from, a code and a message, as
 * JSON text.
 */
public final class DowngradeInfo {
    private DowngradeInfo() {
    }

    public static String create(String source, int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
            json.put("code", code);
            json.put("message", message == null ? "" : message);
        } catch (Exception e) {
            // put with these values does not fail
        }
        return json.toString();
    }

    /**
     * From a failed request: its code and message.
     */
    public static String fromApiException(String source, com.meituan.android.paybase.retrofit.PayApiException e) {
        return e == null ? create(source, -1, "") : create(source, e.getCode(), e.getMessage());
    }

    /**
     * Wraps downgrade information received from elsewhere with this source.
     */
    public static String wrapOrigin(String source, String originInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source);
            json.put("origin", originInfo == null ? "" : originInfo);
        } catch (Exception e) {
            // put with these values does not fail
        }
        return json.toString();
    }
}
