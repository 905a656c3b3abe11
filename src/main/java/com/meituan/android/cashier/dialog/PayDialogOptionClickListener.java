/*
 * Handles a click on a guide dialog option whose type is fixed at construction. Types 3 and 6
 * share one path, and 4 and 5 each have their own; every path dismisses the dialog, sets an open
 * source on DeskPackManager, passes the guide payment on for paying when guideInfo is set, writes
 * open_source and payment fields into the dialog's reportParams, and reports a click event. Type 4
 * pays through a parent CashierFragment and calls onCreditPayConfirmed; the others pay through the
 * guide listener and then notify the dialog of the selected payment.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.utils.CashierReportUtils;
import com.meituan.android.pay.desk.pack.DeskPackManager;
import com.meituan.android.paycommon.lib.widgets.DebouncedClickListener;

final class PayDialogOptionClickListener extends DebouncedClickListener {
    /**
     * Both fields are package-private and final; type is compared only against 3, 4, 5 and 6, and
     * any other value makes a click do nothing.
     */
    final CashierPopupDialog dialog;
    final int type;

    PayDialogOptionClickListener(CashierPopupDialog cashierPopupDialog, int i) {
        this.dialog = cashierPopupDialog;
        this.type = i;
    }

    @Override // com.meituan.android.paycommon.lib.widgets.DebouncedClickListener
    public final void onSafeClick(View view) {
        int type = this.type;
        if (type != 3 && type != 6) {
            if (type == 4) {
                DeskPackManager.getInstance()
                        .setOpenSource(this.dialog.getOwnerActivity(), "standardPayCashierPayBeforeAlert");
                // Here the open source is set before the credit-pay call, and both come before
                // dismiss, whereas the other two paths dismiss first.
                CashierPopupDialog.onCreditPayConfirmed(this.dialog);
                this.dialog.dismiss();
                // The payment goes to the parent fragment only when that fragment is a
                // CashierFragment and guideInfo is set; otherwise this path pays nothing but still
                // reports.
                Fragment parentFragment = this.dialog.getFragment().getParentFragment();
                if (parentFragment instanceof CashierFragment && this.dialog.guideInfo != null) {
                    ((CashierFragment) parentFragment).onGuidePay(this.dialog.guideInfo.getPayment(), this.dialog.guideScene);
                }
                // reportParams belongs to the dialog and is changed in place, so the open_source
                // put here and the appended payment fields stay in the map for any later report
                // that uses it.
                this.dialog.reportParams.put("open_source", "standardPayCashierPayBeforeAlert");
                if (this.dialog.guideInfo != null) {
                    CashierReportUtils.appendPayParams(this.dialog.reportParams, this.dialog.guideInfo.getPayment());
                }
                MonitorReporter.reportEvent("c_PJmoK", "b_pay_8kstrxvt_mc",
                        "\u6536\u94f6\u53f0\u9996\u9875-\u6708\u4ed8\u4f18\u60e0\u5f39\u7a97-\u4f7f\u7528\u6708\u4ed8\u652f\u4ed8",
                        this.dialog.reportParams, 2, this.dialog.getReportTag());
            } else if (type == 5) {
                this.dialog.dismiss();
                DeskPackManager.getInstance()
                        .setOpenSource(this.dialog.getOwnerActivity(), "promotion_signed_guide_popwindow");
                if (this.dialog.guideListener != null && this.dialog.guideInfo != null) {
                    this.dialog.guideListener.onGuidePay(this.dialog.guideInfo.getPayment(), this.dialog.guideScene);
                }
                this.dialog.reportParams.put("open_source", "promotion_signed_guide_popwindow");
                if (this.dialog.guideInfo != null) {
                    CashierReportUtils.appendPayParams(this.dialog.reportParams, this.dialog.guideInfo.getPayment());
                }
                MonitorReporter.reportEvent("c_PJmoK", "b_pay_ma3yhfn3_mc",
                        "\u5f15\u5bfc\u4f7f\u7528\u5df2\u6709\u652f\u4ed8\u65b9\u5f0f\u5f39\u7a97-\u4e3b\u6309\u94ae",
                        this.dialog.reportParams, 2, this.dialog.getReportTag());
                // Notifying the dialog of the selected payment runs after the report has been sent
                // with the params built above.
                if (this.dialog.guideInfo != null) {
                    CashierPopupDialog popupDialog = this.dialog;
                    CashierPopupDialog.onGuidePaymentSelected(popupDialog, popupDialog.guideInfo.getPayment());
                }
            }
        } else {
            this.dialog.dismiss();
            DeskPackManager.getInstance().setOpenSource(this.dialog.getOwnerActivity(), "Beforepay_popwindow");
            if (this.dialog.guideListener != null && this.dialog.guideInfo != null) {
                this.dialog.guideListener.onGuidePay(this.dialog.guideInfo.getPayment(), this.dialog.guideScene);
            }
            this.dialog.reportParams.put("open_source", "Beforepay_popwindow");
            if (this.dialog.guideInfo != null) {
                CashierReportUtils.appendPayParams(this.dialog.reportParams, this.dialog.guideInfo.getPayment());
            }
            // The event id and its label are chosen by the same check on guideScene, so they
            // always come as a matching pair: the first id with the first label, or the second id
            // with the second label.
            MonitorReporter.reportEvent("c_PJmoK",
                    com.facebook.newarch.react.util.e_2.h(this.dialog.guideScene) ? "b_pay_pupgzmqd_mc" : "b_pay_inig81vs_mc",
                    com.facebook.newarch.react.util.e_2.h(this.dialog.guideScene)
                    ? "\u5f15\u5bfc\u7ed1\u591a\u5361\u5f39\u7a97-\u4e3b\u6309\u94ae"
                    : "\u6536\u94f6\u53f0\u9996\u9875-\u62c9\u65b0\u4f18\u60e0\u5f39\u7a97-\u7ed1\u5361", this.dialog.reportParams, 2,
                    this.dialog.getReportTag());
            if (this.dialog.guideInfo != null) {
                CashierPopupDialog popupDialog = this.dialog;
                CashierPopupDialog.onGuidePaymentSelected(popupDialog, popupDialog.guideInfo.getPayment());
            }
        }
    }
}
