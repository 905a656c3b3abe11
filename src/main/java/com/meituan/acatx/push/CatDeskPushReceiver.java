/*
 * Receives push broadcasts whose "message" string extra holds JSON, and reads a title, a content
 * and an optional extra object from it. It passes them, with ids and showType taken from extra, to
 * NotificationHelper.showNotification. Every exception is swallowed, so a malformed payload just
 * produces no notification.
 */
package com.meituan.acatx.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 监听推送消息广播，解析消息后展示通知。
 */
public class CatDeskPushReceiver extends BroadcastReceiver {

    private static final String TAG = "CatDeskPushReceiver";

    private void handlePushMessage(Context context, String message) {
        if (TextUtils.isEmpty(message)) return;
        try {
            JSONObject data = new JSONObject(message);
            // The title falls back to "CatPaw" and the content to "" when their keys are absent.
            String title = data.optString("title", "CatPaw");
            String content = data.optString("content", "");
            Object extraObj = data.opt("extra");
            JSONObject extra = null;
            // extra may arrive either as a nested object or as a JSON string. A string that fails
            // to parse leaves extra null.
            if (extraObj instanceof JSONObject) {
                extra = (JSONObject) extraObj;
            } else if (extraObj instanceof String && !TextUtils.isEmpty((String) extraObj)) {
                try {
                    extra = new JSONObject((String) extraObj);
                } catch (Throwable ignored) {
                }
            }
            // Without extra, both ids are null and showType is false. NotificationHelper then uses
            // an auto-increment id and hides the notification while the app is in the foreground.
            String notificationId = extra != null ? extra.optString("notificationId", null) : null;
            String conversationId = extra != null ? extra.optString("conversationId", null) : null;
            boolean showType = extra != null && optBooleanCompat(extra, "showType", false);
            String extraPayload = extra != null ? extra.toString() : null;
            NotificationHelper.showNotification(context, title, content, extraPayload, notificationId,
                    conversationId, showType);
        } catch (Throwable t) {
        }
    }

    /**
     * Accepts loosely typed flags. A Boolean is used as is. A Number is true when its int value is
     * non-zero, so 2 is true and 0.5 truncates to 0, which is false. A trimmed String matches
     * "true" or "false" ignoring case, or else is parsed as an int, so " TRUE " is true and "0" is
     * false. Anything else, such as "yes" or a missing key, yields defaultValue.
     */
    private static boolean optBooleanCompat(JSONObject o, String key, boolean defaultValue) {
        Object v = o.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        if (v instanceof String) {
            String s = ((String) v).trim();
            if ("true".equalsIgnoreCase(s)) return true;
            if ("false".equalsIgnoreCase(s)) return false;
            try {
                return Integer.parseInt(s) != 0;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Returns "null" for null, or the first maxLen chars plus "..." when longer. For example, a
     * 250-char string with maxLen 200 gives 200 chars followed by "...".
     */
    private static String safeSubstring(String s, int maxLen) {
        if (s == null) return "null";
        if (s.length() <= maxLen) return s;
        return s.substring(0, maxLen) + "...";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored before any extra is read.
        if (intent == null) return;
        try {
            // 推送消息内容位于 message extra 中
            String message = intent.getStringExtra("message");
            safeSubstring(message, 200);
            handlePushMessage(context.getApplicationContext(), message);
        } catch (Throwable t) {
        }
    }
}
