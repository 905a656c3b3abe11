/*
 * Defines a certificate-download dialog that is built through its nested Builder. The builder
 * records a text and an extras map, and create makes a new dialog on the given activity and passes
 * both values to it. The layout resource and a fixed type code are supplied through two overrides
 * of the base dialog.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Activity;
import android.content.Context;

import com.meituan.android.pay.LayoutIds;
import com.meituan.android.paybase.common.dialog.BaseDialog;
import com.meituan.android.paybase.dialog.PayDialog;

import java.util.HashMap;

public final class CfcaDownloadDialog extends BaseDialog {

    @Override
    protected final int getLayoutRes() {
        return LayoutIds.mpay__cfca_download_dialog;
    }

    @Override
    protected final int getDialogType() {
        return 14;
    }

    /**
     * The constructor is package-private, so code outside this package makes the dialog through
     * the Builder.
     */
    CfcaDownloadDialog(Context context) {
        super(context);
    }

    public static final class Builder extends BaseDialog.Builder {

        private String text;

        private HashMap<String, Object> extras;

        @Override
        public final BaseDialog.Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * The raw map is stored by reference, not copied, so later changes by the caller are still
         * seen when create runs.
         */
        @Override
        public final BaseDialog.Builder setExtras(HashMap map) {
            this.extras = map;
            return this;
        }

        /**
         * Each call builds a fresh dialog from the last values set; text or extras stay null if
         * their setter was never called.
         */
        @Override
        public final PayDialog create(Activity activity) {
            BaseDialog dialog = new CfcaDownloadDialog(activity);
            dialog.setText(text);
            dialog.setExtras(extras);
            return dialog;
        }

        public Builder(Activity context) {
            super(context);
        }
    }

}
