/*
 * Adapts a dialog's confirm button to the exception handler: a click passes the stored handler to
 * PayExceptionHandler.onDialogConfirmed, which finishes the cashier activity with result 1.
 */
package com.meituan.android.cashier.exception;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.BaseDialog;

final class DialogExitListener implements BaseDialog.OnClickListener {

    private final PayExceptionHandler handler;

    private DialogExitListener(PayExceptionHandler handler) {
        this.handler = handler;
    }

    public static BaseDialog.OnClickListener create(PayExceptionHandler handler) {
        return new DialogExitListener(handler);
    }

    @Override
    public final void onClick(Dialog dialog) {
        PayExceptionHandler.onDialogConfirmed(handler);
    }
}
