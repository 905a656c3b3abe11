/*
 * Dialog button listener that holds an adapter and the CashierDetail known when the dialog was
 * built, and on click hands both, plus the clicked dialog, to
 * NativeStandardCashierAdapter.showInfo.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.cashier.model.bean.CashierDetail;
import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogInfoListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;
    private final CashierDetail detail;

    private PayDialogInfoListener(NativeStandardCashierAdapter adapter, CashierDetail detail)
    {
        this.adapter = adapter;
        this.detail = detail;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter, CashierDetail detail)
    {
        return new PayDialogInfoListener(adapter, detail);
    }

    /**
     * The dialog is forwarded as well, so showInfo receives the exact instance that was clicked.
     */
    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.showInfo(this.adapter, this.detail, dialog);
    }
}
