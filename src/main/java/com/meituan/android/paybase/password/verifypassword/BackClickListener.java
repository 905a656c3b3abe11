/*
 * Handles the back button on the verify screen: it reports the click and a cancel metric, then
 * hands a system back press to the host's activity.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

final class BackClickListener implements View.OnClickListener {

    private final VerifyHost host;

    private BackClickListener(VerifyHost host) {
        this.host = host;
    }

    public static View.OnClickListener create(VerifyHost host) {
        return new BackClickListener(host);
    }

    @Override
    public void onClick(View view) {
        VerifyHost host = this.host;
        AnalyseReporter.reportClick("b_29tz49g5", null);
        CatAnalytics.report("paybiz_verify_platform_password", -9854);
        ComponentActivity activity = host.getActivity();
        // The reports above are sent even when the host has no activity; only the back press is
        // skipped then.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
