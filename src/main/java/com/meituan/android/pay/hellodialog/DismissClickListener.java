/*
 * Click handler that only dismisses the RealNameDialog it was created for. The dialog passes
 * itself to the static factory when it wires up its right-hand button.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final RealNameDialog dialog;

    private DismissClickListener(RealNameDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public static View.OnClickListener create(RealNameDialog dialog) {
        return new DismissClickListener(dialog);
    }

    @Override
    public final void onClick(View view) {
        Dialog localDialog = dialog;
        int none = RealNameDialog.NONE;
        localDialog.dismiss();
    }
}
