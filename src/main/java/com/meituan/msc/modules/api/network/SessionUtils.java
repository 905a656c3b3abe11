/*
 * Reads and writes session tokens as strings in the shared preferences file PREFS, keyed by the
 * session key the caller gives.
 */
package com.meituan.msc.modules.api.network;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * 小程序的会话令牌：按元信息给出的会话键存取（SharedPreferences "msc_session"）
 */
public final class SessionUtils {
    static final String PREFS = "msc_session";

    private SessionUtils() {
    }

    public static String getSessionToken(String sessionKey) {
        // A null or empty key, or no app context yet, gives null without touching preferences.
        if (TextUtils.isEmpty(sessionKey) || MSCEnvHelper.getContext() == null) {
            return null;
        }
        return MSCEnvHelper.getSharedPreferences(PREFS).getString(sessionKey, null);
    }

    public static void setSessionToken(String sessionKey, String token) {
        // The same guards as the getter make the write a silent no-op.
        if (TextUtils.isEmpty(sessionKey) || MSCEnvHelper.getContext() == null) {
            return;
        }
        SharedPreferences.Editor editor = MSCEnvHelper.getSharedPreferences(PREFS).edit();
        // A null token deletes the key instead of storing null, so a later read returns null.
        if (token == null) {
            editor.remove(sessionKey);
        } else {
            editor.putString(sessionKey, token);
        }
        // apply writes to disk asynchronously, while a read right after already sees the new
        // in-memory value.
        editor.apply();
    }
}
