/*
 * Dialog button listener that, on click, calls NativeStandardCashierAdapter.onBack with the
 * captured adapter; the dialog argument is dropped, so the handler cannot see which dialog fired.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogBackListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;

    private PayDialogBackListener(NativeStandardCashierAdapter adapter)
    {
        this.adapter = adapter;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter)
    {
        return new PayDialogBackListener(adapter);
    }

    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.onBack(this.adapter);
    }
}
