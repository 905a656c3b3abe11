/*
 * Keeps one process-wide response string that starts as "None"; markUserResponded switches it to
 * USER_RESPONDED and getResponse reads it. Both accessors are synchronized on the class and the
 * field is volatile, so a reader sees the latest write.
 */
package com.meituan.android.base;

public final class ResponseState {
    static final String USER_RESPONDED = "user-response";
    private static volatile String response = "None";

    /**
     * Multiplying by 0.0f gives 0 for any finite input, so 250 yields 0.
     */
    public static int scaleToZero(int value) {
        return (int) (((float) value) * 0.0f);
    }

    public static synchronized void clearResponse() {
        synchronized (ResponseState.class) {
        }
    }

    public static synchronized void reset() {
        synchronized (ResponseState.class) {
        }
    }

    public static synchronized String getResponse() {
        String str;
        synchronized (ResponseState.class) {
            str = response;
        }
        return str;
    }

    public static synchronized void markUserResponded() {
        synchronized (ResponseState.class) {
            response = USER_RESPONDED;
        }
    }
}
