/*
 * Builds a ProgressDialog2 from optional settings collected in a builder: content size, spinner
 * size, text size, message, cancelability and a see-through window. build applies the settings
 * after the dialog exists, by resizing its views and window. A size left at 0 keeps what
 * ProgressDialog2 laid out.
 */
package com.meituan.android.paybase.dialog.progressdialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link ProgressDialog2} set up by a builder: its size, icon, message and whether the user may
 * close it.
 */
public class PayProgressDialog extends ProgressDialog2 {

    PayProgressDialog(Activity activity, String message) {
        // Icon resource 0 makes ProgressDialog2 put a spinner, not an image, above the message,
        // which is why useLoadingIcon has nothing to set.
        super(activity, 0, message);
    }

    public static class Builder {
        private final Activity activity;
        private int contentSize;
        private int iconSize;
        private int textSize;
        private String message;
        /**
         * Cancelable unless setUncancelable is called; build applies this to both the back key and
         * touches outside the dialog.
         */
        private boolean cancelable = true;
        private boolean transparentWindow;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** Width and height of the dialog's content, in dp. */
        public Builder setContentSize(int dp) {
            this.contentSize = dp;
            return this;
        }

        /** The spinner above the message; it is the only icon this dialog has. */
        public Builder useLoadingIcon() {
            return this;
        }

        public Builder setIconSize(int dp) {
            this.iconSize = dp;
            return this;
        }

        public Builder useDefaultMessage() {
            // Null makes build use the default loading text resource.
            this.message = null;
            return this;
        }

        public Builder setTextSize(int sp) {
            this.textSize = sp;
            return this;
        }

        public Builder setUncancelable() {
            this.cancelable = false;
            return this;
        }

        public Builder setTransparentWindow() {
            this.transparentWindow = true;
            return this;
        }

        public PayProgressDialog build() {
            PayProgressDialog dialog = new PayProgressDialog(activity, message != null ? message
                    : activity.getString(com.meituan.android.paybase.PaybaseResources.paybase__progress_dialog_text_1));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (iconSize > 0) {
                // The spinner is the first child of the message view's parent, the dialog's root.
                // New LinearLayout params make it a square of the given dp, e.g. 40 at density 2
                // gives 80 by 80 pixels.
                View icon = ((ViewGroup) dialog.getMessageView().getParent()).getChildAt(0);
                icon.setLayoutParams(new android.widget.LinearLayout.LayoutParams(dp(activity, iconSize), dp(activity, iconSize)));
            }
            if (textSize > 0) {
                // TextView.setTextSize takes sp, so the value is used as given.
                dialog.getMessageView().setTextSize(textSize);
            }
            if (contentSize > 0 && dialog.getWindow() != null) {
                int size = dp(activity, contentSize);
                // The window becomes a square of the converted size.
                dialog.getWindow().setLayout(size, size);
            }
            if (transparentWindow && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Dim 0 leaves the screen behind the dialog undarkened.
                dialog.getWindow().setDimAmount(0f);
            }
            return dialog;
        }
    }
}
