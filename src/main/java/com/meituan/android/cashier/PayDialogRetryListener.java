/*
 * Dialog button listener that keeps an adapter and a RetainInfo from creation time and, on click,
 * calls NativeStandardCashierAdapter.retryPay with them; the dialog argument is not used.
 */
package com.meituan.android.cashier;

import android.app.Dialog;

import com.meituan.android.cashier.model.bean.RetainInfo;
import com.meituan.android.paybase.dialog.PayDialog;

final class PayDialogRetryListener implements PayDialog.OnClickListener
{
    private final NativeStandardCashierAdapter adapter;
    private final RetainInfo bean;

    /**
     * The constructor is private, so instances come only from create, which returns them as the
     * PayDialog.OnClickListener interface type.
     */
    private PayDialogRetryListener(NativeStandardCashierAdapter adapter, RetainInfo bean)
    {
        this.adapter = adapter;
        this.bean = bean;
    }

    public static PayDialog.OnClickListener create(NativeStandardCashierAdapter adapter, RetainInfo bean)
    {
        return new PayDialogRetryListener(adapter, bean);
    }

    @Override
    public final void onClick(Dialog dialog)
    {
        NativeStandardCashierAdapter.retryPay(this.adapter, this.bean);
    }
}
