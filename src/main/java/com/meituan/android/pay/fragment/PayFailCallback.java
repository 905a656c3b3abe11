/*
 * Dialog button callback holding a PayDeskFragment, a CashDeskInfoBean and a parameter map until
 * pressed, then passing them to the static PayDeskFragment.handlePayFail; it has the same shape as
 * ConfirmPayCallback but routes to the failure handler.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.pay.model.bean.CashDeskInfoBean;
import com.meituan.android.paybase.dialog.PayDialog;

import java.util.HashMap;

final class PayFailCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;
    private final CashDeskInfoBean bean;
    private final HashMap params;

    private PayFailCallback(PayDeskFragment host, CashDeskInfoBean bean, HashMap params) {
        this.host = host;
        this.bean = bean;
        this.params = params;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host, CashDeskInfoBean bean, HashMap params) {
        return new PayFailCallback(host, bean, params);
    }

    @Override
    public final void onClick(Dialog dialog) {
        PayDeskFragment.handlePayFail(host, bean, params);
    }

}
