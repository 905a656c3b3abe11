/*
 * Handles the pay button of the dialog. A click first reports a monitoring event with a bank_name
 * entry. It then either starts payment through the fragment, using the presenter's selected bank
 * and the fragment's payInfo, or shows an error message on the fragment's dialog.
 */
package com.meituan.android.cashier.dialogfragment;

import android.view.View;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;

import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paycommon.lib.widgets.DebouncedClickListener;

import java.util.HashMap;
import java.util.Objects;

final class PayClickListener extends DebouncedClickListener {

    final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter;

    PayClickListener(final DcepHalfDialogFragment.DcepHalfDialogPresenter dcepHalfDialogPresenter) {
        this.presenter = dcepHalfDialogPresenter;
    }

    @Override
    public final void onSafeClick(final View view) {
        HashMap payMcMap = new HashMap<>();
        String bankName;
        // a selected bank is reported without a name, no selection as an empty name
        if (null != this.presenter.bank) {
            Objects.requireNonNull(this.presenter.bank);
            bankName = null;
        } else {
            bankName = "";
        }
        payMcMap.put("bank_name", bankName);
        MonitorReporter.reportEvent("c_pay_h7g2fc35", "b_pay_h4ezb2s6_mc", "DCEP选择半弹窗-立即付款", payMcMap, 2, this.presenter.getPageTag());
        // Payment needs both a selected bank and a bank code, so a bank whose getBankCode returns
        // null also gets the error message.
        if (null != this.presenter.bank && null != this.presenter.bank.getBankCode()) {
            DcepHalfDialogFragment.doPay(this.presenter.fragment, this.presenter.bank, this.presenter.fragment.payInfo);
        } else {
            DialogUtils.showMessage(this.presenter.fragment.getDialog(), "支付异常，请稍后再试", "", 1);
        }
    }
}
