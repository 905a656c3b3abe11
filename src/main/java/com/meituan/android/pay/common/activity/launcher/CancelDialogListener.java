/*
 * Handles the cancel button of the retry dialog, which showRetryDialog adds only once loadCount
 * reaches 3. It logs the click, sets result code 703711 on the host activity and finishes it.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;
import com.meituan.android.paybase.utils.PayLogger;

final class CancelDialogListener implements PayDialog.OnClickListener {

    private final HybridBusinessInvocationLauncher launcher;

    @Override
    public final void onClick(Dialog dialog) {
        HybridBusinessInvocationLauncher launcher = this.launcher;
        PayLogger.logMessage("HybridBusinessInvocationLauncher " + "点击刷新弹窗 取消" + " 按钮");
        // LoadTimeoutTask sets the same code when refresh is off, so callers see one code for both
        // ways of giving up.
        launcher.getActivity().setResult(703711);
        launcher.getActivity().finish();
    }

    private CancelDialogListener(HybridBusinessInvocationLauncher launcher) {
        this.launcher = launcher;
    }

    public static PayDialog.OnClickListener create(HybridBusinessInvocationLauncher launcher) {
        return new CancelDialogListener(launcher);
    }
}
