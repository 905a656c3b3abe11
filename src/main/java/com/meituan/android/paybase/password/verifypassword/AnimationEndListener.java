/*
 * Turns the password view's animation-end event into a call to the host's finishAnimation, built
 * through create so callers see only the listener interface.
 */
package com.meituan.android.paybase.password.verifypassword;

import com.meituan.android.paybase.widgets.password.SafePasswordView;

final class AnimationEndListener implements SafePasswordView.OnAnimationEndListener {

    private final VerifyHost host;


    private AnimationEndListener(VerifyHost host) {
        this.host = host;
    }

    public static SafePasswordView.OnAnimationEndListener create(VerifyHost host) {
        return new AnimationEndListener(host);
    }

    @Override
    public void onAnimationEnd() {
        VerifyHost host = this.host;
        host.finishAnimation();
    }
}
