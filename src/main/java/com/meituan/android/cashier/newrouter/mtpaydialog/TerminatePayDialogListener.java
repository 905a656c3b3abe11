/*
 * Handles the left-hand button of the risk dialog from MTPayDialogHandler.showPopup. It reports a
 * click metric with the cashier's unique id, closes the dialog and signals cancellation through
 * the handler's callback; unlike the other button, it opens no page.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import android.app.Dialog;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;
import com.meituan.android.paybase.dialog.PayDialog;

final class TerminatePayDialogListener implements PayDialog.ClickListener {
    private final MTPayDialogHandler handler;

    private TerminatePayDialogListener(MTPayDialogHandler handler) {
        this.handler = handler;
    }

    public static PayDialog.ClickListener create(MTPayDialogHandler handler) {
        return new TerminatePayDialogListener(handler);
    }

    @Override
    public final void onClick(Dialog dialog) {
        MonitorReporter.reportMetric("c_pay_jjckzxmj", "b_pay_v5l55ue3_mc",
                "解止付申诉弹窗-终止支付", null,
                2, this.handler.getParams().getCashierUniqueId());
        dialog.cancel();
        this.handler.callback.onCancel();
    }
}
