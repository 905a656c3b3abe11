/*
 * Shows the payment selection dialog once the delay posted by BankSelectClickListener has passed,
 * using the host fragment's child fragment manager.
 */
package com.meituan.android.pay.desk.component.view;

import com.meituan.android.pay.common.selectdialog.view.PaymentSelectDialog;

final class DialogShowRunnable implements Runnable {

    private final BankSelectView bankSelectView;
    private final PaymentSelectDialog dialog;

    private DialogShowRunnable(BankSelectView bankSelectView, PaymentSelectDialog dialog) {
        this.bankSelectView = bankSelectView;
        this.dialog = dialog;
    }

    public static Runnable create(BankSelectView bankSelectView, PaymentSelectDialog dialog) {
        return new DialogShowRunnable(bankSelectView, dialog);
    }

    @Override
    public final void run() {
        // getActivity() is null if the fragment has been detached during the delay, and a
        // finishing activity should not get a new dialog. In either case the dialog is dropped.
        // The fragment itself must be non-null.
        if (bankSelectView.fragment.getActivity() != null && !bankSelectView.fragment.getActivity().isFinishing()) {
            dialog.show(bankSelectView.fragment.getChildFragmentManager());
        }
    }
}
