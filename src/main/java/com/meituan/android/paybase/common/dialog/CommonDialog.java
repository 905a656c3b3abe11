package com.meituan.android.paybase.common.dialog;

import android.app.Activity;

import com.meituan.android.paybase.dialog.PayDialog;

/**
 * Holds the default dialog builder, whose buttons may dismiss before they report.
 */
public final class CommonDialog {

    private CommonDialog() {
    }

    public static class DefaultDialogBuilder extends PayDialog.DialogBuilder {
        public DefaultDialogBuilder(Activity activity) {
            super(activity);
        }
    }
}
