/*
 * Dialog button listener bound to one adapter at creation; each click invokes
 * NativeStandardCashierAdapter.onClose with that adapter and discards the dialog argument.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogCloseListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;

    private PayDialogCloseListener(NativeStandardCashierAdapter adapter)
    {
        this.adapter = adapter;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter)
    {
        return new PayDialogCloseListener(adapter);
    }

    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.onClose(this.adapter);
    }
}
