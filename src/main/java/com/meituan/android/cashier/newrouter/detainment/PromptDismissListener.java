/*
 * Left-button listener for the retain dialog. A click calls the exit callback and then dismisses
 * and clears the handler's dialog, through RetainDialogHandler.handleDismiss.
 */
package com.meituan.android.cashier.newrouter.detainment;

import android.app.Dialog;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.dialog.PayDialog;

final class PromptDismissListener implements PayDialog.OnClickListener {
    @NonNull
    private final RetainDialogHandler handler;

    private PromptDismissListener(@NonNull final RetainDialogHandler handler) {
        this.handler = handler;
    }

    public static PayDialog.OnClickListener create(@NonNull final RetainDialogHandler handler) {
        return new PromptDismissListener(handler);
    }

    @Override
    public final void onClick(Dialog dialog) {
        RetainDialogHandler.handleDismiss(handler);
    }
}
