/*
 * Dialog button callback that carries a CashDeskInfoBean and a parameter map from creation until
 * the button is pressed, then hands them with the host to the static PayDeskFragment.confirmPay.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.paybase.dialog.PayDialog;

import java.util.HashMap;

final class ConfirmPayCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;
    private final CashDeskInfoBean bean;
    /**
     * The map reference is stored as given, so changes the caller makes before the press are seen
     * when confirmPay runs.
     */
    private final HashMap params;

    private ConfirmPayCallback(PayDeskFragment host, CashDeskInfoBean bean, HashMap params) {
        this.host = host;
        this.bean = bean;
        this.params = params;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host, CashDeskInfoBean bean, HashMap params) {
        return new ConfirmPayCallback(host, bean, params);
    }

    @Override
    public final void onClick(Dialog dialog) {
        PayDeskFragment.confirmPay(host, bean, params);
    }

}
