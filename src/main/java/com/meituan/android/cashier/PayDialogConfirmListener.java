/*
 * Dialog button listener that captures an adapter, a RetainInfo and a text when the dialog is
 * built, then on click passes all three to NativeStandardCashierAdapter.confirmPay.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogConfirmListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;
    private final RetainInfo bean;
    private final String text;

    private PayDialogConfirmListener(NativeStandardCashierAdapter adapter, RetainInfo bean, String text)
    {
        this.adapter = adapter;
        this.bean = bean;
        this.text = text;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter, RetainInfo bean, String text)
    {
        return new PayDialogConfirmListener(adapter, bean, text);
    }

    /**
     * The references are fixed at creation; reassigning the caller's variables later does not
     * change what this click sends.
     */
    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.confirmPay(this.adapter, this.bean, this.text);
    }
}
