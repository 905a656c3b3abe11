/*
 * Adapts LoadingDialogView to the LoadingDialog protocol. show only builds a new dialog for the
 * given context, after dismissing any earlier one. setMessage is what puts it on screen with its
 * text. Until show has run, the field is null, so the other calls do nothing and isShowing returns
 * false.
 */
package com.meituan.android.neohybrid.app.base.view;

import android.app.Dialog;
import android.content.Context;

import com.meituan.android.neohybrid.protocol.view.LoadingDialog;

public class DefaultLoadingImpl implements LoadingDialog {
    private LoadingDialogView dialog;

    @Override
    public final boolean isShowing() {
        Dialog dialog = this.dialog;
        return dialog != null && dialog.isShowing();
    }

    @Override
    public final void setMessage(String str) {
        LoadingDialogView loadingDialogView = this.dialog;
        if (loadingDialogView != null) {
            loadingDialogView.showWithMessage(str);
        }
    }

    @Override
    public final void dismiss() {
        LoadingDialogView loadingDialogView = this.dialog;
        if (loadingDialogView != null) {
            loadingDialogView.dismiss();
        }
    }

    @Override
    public final void show(Context context) {
        // Dismissing first keeps an earlier dialog from staying on screen after its reference is
        // replaced.
        dismiss();
        this.dialog = new LoadingDialogView(context);
    }
}
