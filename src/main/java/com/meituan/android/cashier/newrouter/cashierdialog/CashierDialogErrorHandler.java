/*
 * Failure handler for the guide-open task. Whatever exception it is given, it reports onClose
 * through the handler's resolved callback, so a failed guide open ends the same way as a plain
 * close.
 */
package com.meituan.android.cashier.newrouter.cashierdialog;

import androidx.annotation.NonNull;

import com.meituan.android.paybase.utils.TryUtils;

final class CashierDialogErrorHandler implements TryUtils.ExceptionHandler2 {
    @NonNull
    private final CashierDialogHandler handler;

    private CashierDialogErrorHandler(@NonNull final CashierDialogHandler handler) {
        this.handler = handler;
    }

    public static TryUtils.ExceptionHandler2 create(@NonNull final CashierDialogHandler handler) {
        return new CashierDialogErrorHandler(handler);
    }

    @Override
    public final void handleException(Throwable e) {
        handler.resolveCallback().onClose();
    }
}
