/*
 * Handles clicks on the cancel button of the discount-downgrade dialog. It tells the optional
 * action listener about the cancel, then dismisses the dialog. Instances come only from the static
 * factory, and the dialog and listener stay fixed for the handler's life.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private final DiscountDowngradeDialog dialog;

    private final DiscountDowngradeDialog.ActionListener listener;

    @Override
    public final void onClick(View view) {
        Dialog localDialog = dialog;
        DiscountDowngradeDialog.ActionListener localListener = listener;
        int none = DiscountDowngradeDialog.NONE;
        if (localListener != null) {
            localListener.onCancel();
        }

        // This runs whether or not a listener was given, so a null listener still lets the button
        // close the dialog.
        localDialog.dismiss();
    }

    private CancelClickListener(DiscountDowngradeDialog dialog, DiscountDowngradeDialog.ActionListener listener) {
        super();
        this.dialog = dialog;
        this.listener = listener;
    }

    public static View.OnClickListener create(DiscountDowngradeDialog dialog, DiscountDowngradeDialog.ActionListener listener) {
        return new CancelClickListener(dialog, listener);
    }
}
