package com.meituan.android.paybase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that the pay builders make. Its listener types are the names the callers use for a
 * button's click ({@link BaseDialog.OnClickListener}) and for a button that dismisses first.
 */
public class PayDialog extends BasePayDialog {

    public interface ClickListener extends BaseDialog.OnClickListener {
    }

    public interface OnDialogClickListener extends BaseDialog.OnClickListener {
    }

    /** Runs after the dialog is dismissed by the button it is set on. */
    public interface DialogDismissListener {
        void onDismiss(Dialog dialog);
    }

    public interface OnDismissListener extends DialogDismissListener {
    }

    public PayDialog(Context context) {
        super(context);
    }

    public static class Builder extends BasePayDialog.Builder {
        public Builder(Activity activity) {
            super(activity);
        }
    }

    /** A builder whose buttons can also take a {@link DialogDismissListener}. */
    public static class DialogBuilder extends Builder {
        public DialogBuilder(Activity activity) {
            super(activity);
        }

        public DialogBuilder setPositiveButton(String text, DialogDismissListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogDismissListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }
    }
}
