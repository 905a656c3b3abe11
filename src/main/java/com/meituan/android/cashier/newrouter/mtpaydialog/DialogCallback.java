/*
 * Outcome hooks for the cashier popups; the risk dialog's buttons call onCancel.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

import com.meituan.android.cashier.model.bean.OverloadPayBean;

public interface DialogCallback {
    void onDismiss();

    void onCancel();

    void onRouteResult(OverloadPayBean overloadPayBean);
}
