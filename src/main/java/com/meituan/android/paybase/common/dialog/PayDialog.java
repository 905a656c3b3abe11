/*
 * Adds nothing to the dialog package's PayDialog; the nested builder also keeps all of
 * PayDialog.Builder's behaviour.
 */
package com.meituan.android.paybase.common.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * The standard pay alert under its common-package name.
 */
public class PayDialog extends com.meituan.android.paybase.dialog.PayDialog {

    public PayDialog(Context context) {
        super(context);
    }

    public static class Builder extends com.meituan.android.paybase.dialog.PayDialog.Builder {
        public Builder(Activity activity) {
            super(activity);
        }
    }
}
