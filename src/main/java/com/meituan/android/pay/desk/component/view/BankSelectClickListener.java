/*
 * Shows the currently selected payment method and opens the payment picker when it is tapped. Taps
 * go to BankSelectClickListener, which calls the optional pack hook and builds a
 * PaymentSelectDialog from the bound source. It then posts a DialogShowRunnable on the layout to
 * show the dialog 100 ms later.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.View;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.payment.utils.PaymentUtils;
import com.meituan.android.pay.common.selectdialog.PaymentSelectSource;
import com.meituan.android.pay.common.selectdialog.view.DialogConstants;
import com.meituan.android.pay.common.selectdialog.view.PaymentSelectDialog;

final class BankSelectClickListener implements View.OnClickListener {
    private final BankSelectView bankSelectView;
    private final PaymentSelectSource source;

    private BankSelectClickListener(BankSelectView bankSelectView, PaymentSelectSource source) {
        this.bankSelectView = bankSelectView;
        this.source = source;
    }

    public static View.OnClickListener create(BankSelectView bankSelectView, PaymentSelectSource source) {
        return new BankSelectClickListener(bankSelectView, source);
    }

    @Override
    public final void onClick(View v) {
        AnalyseReporter.reportEvent("b_pypcknl9", null);
        // packCallback is set only through BankSelectView.setPackCallback, so without that call
        // the pre-dialog hook is skipped.
        if(bankSelectView.packCallback!=null){
            bankSelectView.packCallback.beforeSelectDialog();
        }
        PaymentSelectDialog dialog = PaymentSelectDialog.newInstance(source,
                PaymentUtils.findAvailablePayment(source), DialogConstants.Position.BACK, false, 0);

        // The dialog is not shown here; the runnable checks the fragment's activity again when it
        // runs, because the activity may be gone or finishing by then.
        bankSelectView.layout.postDelayed(
                DialogShowRunnable.create(bankSelectView, dialog), 100);
    }
}
