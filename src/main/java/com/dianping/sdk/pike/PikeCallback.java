package com.dianping.sdk.pike;

/**
 * The end of a Pike operation: onSuccess with the server's reply or message id, onFailed with a
 * code (negative for local failures) and a message.
 */
public interface PikeCallback {

    void onSuccess(String result);

    void onFailed(int code, String message);
}
