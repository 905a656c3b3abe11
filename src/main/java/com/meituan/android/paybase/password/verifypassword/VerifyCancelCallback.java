/*
 * Runs when the fragment's hide animation ends after a back press or cancel; it closes the host
 * activity and reports a cancel metric.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.password.PasswordVerifyFragment;

final class VerifyCancelCallback implements PasswordVerifyFragment.HideFinishedCallback {

    private final VerifyPasswordFragment fragment;

    private VerifyCancelCallback(VerifyPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static PasswordVerifyFragment.HideFinishedCallback create(VerifyPasswordFragment fragment) {
        return new VerifyCancelCallback(fragment);
    }

    @Override
    public void onHideFinished() {
        VerifyPasswordFragment fragment = this.fragment;
        // The animation can finish after the fragment is detached, when it has no activity; in
        // that case nothing is closed or reported.
        if (fragment.isAdded()) {
            fragment.getActivity().finish();
            CatAnalytics.report("paybiz_verify_platform_password", -9854);
        }
    }
}
