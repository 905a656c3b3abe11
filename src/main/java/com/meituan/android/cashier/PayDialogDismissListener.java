/*
 * Dialog button listener that forwards the clicked dialog, together with the captured adapter, to
 * NativeStandardCashierAdapter.onDismiss, so that method receives the exact dialog instance that
 * fired.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogDismissListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;

    private PayDialogDismissListener(NativeStandardCashierAdapter adapter)
    {
        this.adapter = adapter;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter)
    {
        return new PayDialogDismissListener(adapter);
    }

    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.onDismiss(this.adapter, dialog);
    }
}
