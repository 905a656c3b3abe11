package com.dianping.nvnetwork.tnold.secure;

import android.content.Context;

import java.util.UUID;

/**
 * The id of this run of the app: one random id per process.
 */
public final class SecureSession {
    private static volatile String sessionId;

    private SecureSession() {
    }

    public static String getSessionId(Context context) {
        if (sessionId == null) {
            synchronized (SecureSession.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
        return sessionId;
    }
}
