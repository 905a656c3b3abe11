/*
 * Turns a JSON message string into a module name, method name and argument array. Only messages
 * whose type is doPublishAsyncMethod and that carry a data object give a result; any other message
 * is logged and gives null.
 */
package com.meituan.msc.modules.page.render.webview;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed form of a message received through the page's message port.
 */
public final class WebMessageParseResult {

    public String moduleName;
    public String method;
    public JSONArray args;

    /**
     * Malformed JSON in messageData or in the args value throws JSONException to the caller, while
     * a missing moduleName or method becomes an empty string through optString.
     */
    public static WebMessageParseResult parse(String messageData) throws JSONException {
        JSONObject data = new JSONObject(messageData);
        WebMessageParseResult result = new WebMessageParseResult();
        String type = data.optString("type");
        if (!TextUtils.equals(type, "doPublishAsyncMethod")) {
            MSCLogger.warn("WebMessageParseResult", "messagePort#onMessage unsupported type: " + messageData);
            return null;
        }
        JSONObject messageInfo = data.optJSONObject("data");
        if (messageInfo == null) {
            MSCLogger.warn("WebMessageParseResult", "messagePort#onMessage data lost: " + messageData);
            return null;
        }
        String moduleName = messageInfo.optString("moduleName");
        String method = messageInfo.optString("method");
        // optString returns a nested array as its JSON text, so args works either as an array or
        // as a string such as "[1,2]", which parses to two elements; a missing args gives an empty
        // string that JSONArray cannot parse.
        String argsString = messageInfo.optString("args");
        JSONArray args = new JSONArray(argsString);
        result.moduleName = moduleName;
        result.method = method;
        result.args = args;
        return result;
    }

}
