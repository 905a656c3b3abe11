/*
 * Forwards a click on the view to the owning PaymentPanel's clickCallback and does nothing while
 * that callback is null.
 */
package com.meituan.android.pay.desk.payment.view;

import android.view.View;

import com.meituan.android.paycommon.lib.widgets.DebouncedClickListener;

final class FieldClickListener extends DebouncedClickListener {
    final PaymentPanel panel;

    FieldClickListener(PaymentPanel paymentPanel) {
        this.panel = paymentPanel;
    }

    @Override // com.meituan.android.paycommon.lib.widgets.DebouncedClickListener
    public final void onSafeClick(View view) {
        PaymentPanel.ClickCallback clickCallback;
        clickCallback = this.panel.clickCallback;
        // The null check lets clicks arrive before any callback is registered without throwing.
        if (clickCallback != null) {
            this.panel.clickCallback.onClick();
        }
    }
}
