/*
 * Click handler for a close control in the password-verify activity: it finishes the activity and
 * reports a fixed code to CAT analytics, once the activity reports its content as hidden.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.view.View;

import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

final class CloseClickListener implements View.OnClickListener {

    private final PasswordVerifyActivity activity;

    private CloseClickListener(PasswordVerifyActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PasswordVerifyActivity activity) {
        return new CloseClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        // While isContentHidden returns false the click does nothing, so neither finish nor the
        // report happens.
        if (!activity.isContentHidden(activity)) {
            return;
        }
        activity.finish();
        CatAnalytics.reportCode("paybiz_verify_platform_password", -9753);
    }
}
