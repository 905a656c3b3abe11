/*
 * Receives fingerprint-manager callbacks and routes each outcome back to one
 * OnlineVerifyFingerprintActivity. A successful authentication goes to the result handler when
 * verifyMode is 2 and a result is present, otherwise to the plain verified path; errors and
 * failures go to their own activity handlers. A verify failure is tracked as an analytics event,
 * shown in a message dialog, passed to the activity with the same text, and reported with a code.
 * Start and cancel do nothing.
 */
package com.meituan.android.paybase.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import com.meituan.android.paybase.PaybaseResources;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.fingerprint.manager.FingerprintManagerCallback;

final class FingerprintVerifyCallback implements FingerprintManagerCallback {

    final OnlineVerifyFingerprintActivity activity;

    FingerprintVerifyCallback(OnlineVerifyFingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthStart() {
    }

    @Override
    public void onAuthenticated(FingerprintManager.AuthenticationResult result) {
        // A null result in mode 2 takes the else branch, the same as any other mode.
        if (result != null && activity.verifyMode == 2) {
            OnlineVerifyFingerprintActivity.handleAuthenticationResult(activity, result);
        } else {
            activity.onFingerprintVerified();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
        activity.onFingerprintError();
    }

    @Override
    public void onFail() {
        OnlineVerifyFingerprintActivity.handleFingerprintFail(activity);
    }

    @Override
    public void onVerifyFailed() {
        AnalyseReporter.AnalyseParams analyseParams = new AnalyseReporter.AnalyseParams();
        analyseParams.put("message", activity.getString(PaybaseResources.paybase__fingerprint_verify_fail));
        AnalyseReporter.trackEvent("b_kg8biq7n", analyseParams.build());
        DialogUtils.showMessage(activity, PaybaseResources.paybase__fingerprint_verify_fail);
        OnlineVerifyFingerprintActivity.handleVerifyFail(activity, activity.getString(PaybaseResources.paybase__fingerprint_verify_fail));
        CatAnalytics.reportCode("paybiz_verify_platform_fingerprint", 1160008);
    }
}
