/*
 * Click handler that cancels the promotion dialog it was built for. The static factory makes one
 * listener per dialog, and any click cancels that dialog whatever view was clicked.
 */
package com.meituan.android.pay.desk.component.fragment;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    private final PromotionDialogFragment.PromotionDialog dialog;

    private CancelDialogClickListener(PromotionDialogFragment.PromotionDialog dialog){
        this.dialog = dialog;
    }

    public static View.OnClickListener create(PromotionDialogFragment.PromotionDialog dialog){
        return new CancelDialogClickListener(dialog);
    }

    @Override
    public final void onClick(View v) {
        Dialog target = this.dialog;
        target.cancel();
    }
}
