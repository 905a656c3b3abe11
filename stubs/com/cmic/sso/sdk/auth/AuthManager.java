/*
 * Stand-in for the carrier one-key login SDK's result dispatcher (com.cmic.sso, outside code that
 * no registry serves): a session's result, such as "200025" for an unknown error on a worker
 * thread, goes to the session's listener once.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.cmic.sso.sdk.AuthSession;

import org.json.JSONObject;

public final class AuthManager {
    private static final AuthManager INSTANCE = new AuthManager();

    private AuthManager() {
    }

    public static AuthManager getInstance(Context context) {
        return INSTANCE;
    }

    public void dispatchResult(String resultCode, String message, AuthSession session, JSONObject data) {
        if (session != null) {
            session.finish(resultCode, message, data);
        }
    }
}
