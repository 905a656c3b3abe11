/*
 * Dialog button listener that fixes an adapter, a text and a RetainInfo at creation, and on click
 * calls NativeStandardCashierAdapter.selectPay with them.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogSelectListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;
    private final String text;
    private final RetainInfo bean;

    private PayDialogSelectListener(NativeStandardCashierAdapter adapter, String text, RetainInfo bean) {
        this.adapter = adapter;
        this.text = text;
        this.bean = bean;
    }

    /**
     * The parameter order is adapter, text, bean, and it is kept through to selectPay; the confirm
     * listener puts bean before text, so arguments must not be swapped.
     */
    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter, String text, RetainInfo bean)
    {
        return new PayDialogSelectListener(adapter, text, bean);
    }

    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.selectPay(this.adapter, this.text, this.bean);
    }
}
