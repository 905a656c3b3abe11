/*
 * Binds a dialog and a fixed position index into a click listener, so every click forwards that
 * same pair to the static CashierPopupDialog.onPositionClick; only create can build one, since the
 * constructor is private.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

final class CardPositionClickListener implements View.OnClickListener {
    private final CashierPopupDialog dialog;
    private final int position;

    private CardPositionClickListener(CashierPopupDialog cashierPopupDialog, int i) {
        this.dialog = cashierPopupDialog;
        this.position = i;
    }

    public static View.OnClickListener create(CashierPopupDialog cashierPopupDialog, int i) {
        return new CardPositionClickListener(cashierPopupDialog, i);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CashierPopupDialog.onPositionClick(this.dialog, this.position);
    }
}
