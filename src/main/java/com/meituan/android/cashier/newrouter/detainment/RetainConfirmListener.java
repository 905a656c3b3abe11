/*
 * Right-button listener for the retain dialog. A click records the retain scene through
 * RetainDialogHandler.logRetainConfirm and does not call the exit callback.
 */
package com.meituan.android.cashier.newrouter.detainment;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.paybase.dialog.PayDialog;

final class RetainConfirmListener implements PayDialog.OnClickListener {
    @NonNull
    private final RetainDialogHandler handler;
    @NonNull
    private final RetainInfo bean;

    private RetainConfirmListener(@NonNull final RetainDialogHandler handler, @NonNull final RetainInfo bean) {
        this.handler = handler;
        this.bean = bean;
    }

    public static PayDialog.OnClickListener create(@NonNull final RetainDialogHandler handler, @NonNull final RetainInfo bean) {
        return new RetainConfirmListener(handler, bean);
    }

    @Override
    public final void onClick(Dialog dialog) {
        // Passes the listener's own bean, the RetainInfo the dialog was built with.
        RetainDialogHandler.logRetainConfirm(handler, bean);
    }
}
