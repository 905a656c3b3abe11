/*
 * Clears the fragment's entered password when the view's animation ends. handleException installs
 * this listener before resetting the view for errors that PaymentErrorHandler.isErrorCodeFive
 * accepts, so the digits are wiped only after the reset.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.widgets.password.SafePasswordView;

final class VerifyAnimationEndListener implements SafePasswordView.OnAnimationEndListener {

    private final VerifyPasswordFragment fragment;

    private VerifyAnimationEndListener(VerifyPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static SafePasswordView.OnAnimationEndListener create(VerifyPasswordFragment fragment) {
        return new VerifyAnimationEndListener(fragment);
    }

    @Override
    public void onAnimationEnd() {
        fragment.clearPassword();
    }
}
