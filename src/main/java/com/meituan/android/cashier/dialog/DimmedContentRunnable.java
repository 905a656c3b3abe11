/*
 * Deferred task, made only through create, that clears the fragment's pending task and then shows
 * the guide content with a dimmed window.
 */
package com.meituan.android.cashier.dialog;

import android.view.View;

import com.meituan.android.cashier.R;

final class DimmedContentRunnable implements Runnable {
    private final CashierPopupDialog dialog;

    // Reveals the guide content and dims the background behind the dialog
    @Override // java.lang.Runnable
    public final void run() {
        CashierPopupDialog popupDialog = this.dialog;
        popupDialog.getFragment().setPendingRunnable(null);
        popupDialog.findViewById(R.id.cashier_common_guide_dialog_content).setVisibility(View.VISIBLE);
        // With no window there is nothing to dim, so only the visibility change applies; 0.7
        // darkens the background to 70 percent of full dim.
        if (popupDialog.getWindow() != null) {
            popupDialog.getWindow().setDimAmount(0.7F);
        }
    }

    private DimmedContentRunnable(CashierPopupDialog cashierPopupDialog) {
        this.dialog = cashierPopupDialog;
    }

    public static Runnable create(CashierPopupDialog cashierPopupDialog) {
        return new DimmedContentRunnable(cashierPopupDialog);
    }
}
