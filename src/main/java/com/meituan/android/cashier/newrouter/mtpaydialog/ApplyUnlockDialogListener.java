/*
 * Handles the right-hand button of the non-cancelable risk dialog built in
 * MTPayDialogHandler.showPopup. It reports a click metric tagged with the cashier's unique id,
 * closes the dialog, signals cancellation through the handler's DialogCallback, then opens the
 * popup detail's URL.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import android.app.Dialog;

import com.dianping.nvlbservice.NvlbUtils;
import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;
import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.paybase.dialog.PayDialog;

final class ApplyUnlockDialogListener implements PayDialog.ClickListener {
    private final MTPayDialogHandler handler;
    private final CashierDetail popupInfo;

    private ApplyUnlockDialogListener(MTPayDialogHandler handler, CashierDetail popupInfo) {
        this.handler = handler;
        this.popupInfo = popupInfo;
    }

    public static PayDialog.ClickListener create(MTPayDialogHandler handler, CashierDetail popupInfo) {
        return new ApplyUnlockDialogListener(handler, popupInfo);
    }

    @Override
    public final void onClick(Dialog dialog) {
        MonitorReporter.reportMetric("c_pay_jjckzxmj", "b_pay_2royud7a_mc",
                "解止付申诉弹窗-申请解除限制", null,
                2, this.handler.getParams().getCashierUniqueId());
        // The dialog is closed and the owner is told of the cancel before navigating, so the URL
        // opens from the handler's activity after the dialog is gone.
        dialog.cancel();
        this.handler.callback.onCancel();
        NvlbUtils.openUrl(this.handler.getFragment(), this.popupInfo.getUrl(), false);
    }
}
