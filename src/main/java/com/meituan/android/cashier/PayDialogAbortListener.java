/*
 * Dialog button listener that routes a click to NativeStandardCashierAdapter.onAbort for the
 * adapter captured at creation; the clicked dialog itself is not passed on.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogAbortListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;

    private PayDialogAbortListener(NativeStandardCashierAdapter adapter)
    {
        this.adapter = adapter;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter)
    {
        return new PayDialogAbortListener(adapter);
    }

    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.onAbort(this.adapter);
    }
}
