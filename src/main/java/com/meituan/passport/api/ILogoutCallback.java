package com.meituan.passport.api;

/**
 * Told whether a negative logout reached the passport service.
 */
public interface ILogoutCallback {
    void onSuccess();

    void onFailed();
}
