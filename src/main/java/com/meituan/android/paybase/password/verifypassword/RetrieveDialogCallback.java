/*
 * A dialog button callback that reports the click and then opens password retrieval from the
 * host's activity.
 */
package com.meituan.android.paybase.password.verifypassword;

import android.app.Dialog;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;

final class RetrieveDialogCallback implements BasePayDialog.OnClickListener {

    private final VerifyHost host;

    private RetrieveDialogCallback(VerifyHost host) {
        this.host = host;
    }

    public static BasePayDialog.OnClickListener create(VerifyHost host) {
        return new RetrieveDialogCallback(host);
    }

    @Override
    public void onClick(Dialog dlg) {
        VerifyHost host = this.host;
        AnalyseReporter.reportClick("b_1081g7b2", null);
        // Retrieval is launched only while the host reports itself added. Request code 303 is the
        // same value VerifyPasswordFragment.getRetrieveRequestCode gives for scene 5.
        if (host.isAdded()) {
            RetrievePasswordActivity.launch(host.getActivity(), 303);
        }
    }
}
