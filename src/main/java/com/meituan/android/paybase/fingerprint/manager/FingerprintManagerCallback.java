/*
 * Callbacks for one fingerprint verification: its start, success with the system's result,
 * cancellation, error and failed matches.
 */
package com.meituan.android.paybase.fingerprint.manager;

import android.hardware.fingerprint.FingerprintManager;

/**
 * Hears a fingerprint verification.
 */
public interface FingerprintManagerCallback {
    void onAuthStart();

    void onAuthenticated(FingerprintManager.AuthenticationResult result);

    void onCancel();

    void onError();

    void onFail();

    void onVerifyFailed();
}
