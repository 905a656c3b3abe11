/*
 * A Dialog whose Builder collects text, a code, colours and up to three buttons, then lays them
 * out in code without a layout resource. The title, message and detail rows appear only when they
 * have text. Buttons sit in one horizontal row in the order left, right, close. Each click calls
 * the click listener, then dismisses the dialog, then calls a dismiss listener if the stored
 * listener is one.
 */
package com.meituan.android.paybase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pay dialogs' base: an alert with an optional title, a message, a detail line and up to two
 * buttons, built by {@link Builder}. A button runs its listener with the dialog, then dismisses it.
 */
public class BaseDialog extends Dialog {

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder {
        protected final Activity activity;
        protected String title;
        protected CharSequence message;
        protected String detail;
        /**
         * When non-zero, appended to the message in brackets.
         */
        protected int code;
        /**
         * Only stored and read back through getLevel; build does not use it.
         */
        protected int level;
        protected String leftText;
        protected String rightText;
        /**
         * Declared as Object so it can hold either listener type addButton checks for; the setters
         * here store only OnClickListener.
         */
        protected Object leftListener;
        protected Object rightListener;
        protected OnClickListener closeListener;
        protected boolean titleHidden;
        /**
         * Defaults to true, so back and outside taps close the dialog unless it is turned off.
         */
        protected boolean cancelable = true;
        /**
         * Zero means the button keeps its default text colour.
         */
        protected int buttonTextColor;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder hideTitle() {
            this.titleHidden = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setButtonTextColor(int color) {
            this.buttonTextColor = color;
            return this;
        }

        public Builder setOnCloseListener(OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        /** The left button; a null text leaves it out. */
        public Builder setLeftButton(String text, OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        /** The right button; a null text leaves it out. */
        public Builder setRightButton(String text, OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            return setLeftButton(text, listener);
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            return setRightButton(text, listener);
        }

        public int getLevel() {
            return level;
        }

        /**
         * Same as build, and each call makes a new dialog.
         */
        public PayDialog create() {
            return build();
        }

        public PayDialog build() {
            final PayDialog dialog = new PayDialog(activity);
            dialog.setCancelable(cancelable);
            Context context = dialog.getContext();
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // Padding values are in pixels, so the spacing changes with screen density.
            root.setPadding(48, 40, 48, 24);
            // Shown only when the title is set, not empty and not hidden.
            if (!titleHidden && !TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                // "Failed" with code 1001 shows "Failed(1001)". Joining with the code makes a
                // plain String, so any styling in the message is lost when code is non-zero.
                messageView.setText(code != 0 ? message + "(" + code + ")" : message);
                messageView.setGravity(Gravity.CENTER);
                root.addView(messageView);
            }
            if (!TextUtils.isEmpty(detail)) {
                TextView detailView = new TextView(context);
                detailView.setText(detail);
                detailView.setTextSize(12);
                root.addView(detailView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The row is added even when no button is created.
            addButton(dialog, buttons, leftText, leftListener);
            addButton(dialog, buttons, rightText, rightListener);
            if (closeListener != null) {
                // A close button appears only with a close listener, always after the other two.
                addButton(dialog, buttons, "×", closeListener);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final Dialog dialog, LinearLayout row, String text, final Object listener) {
            // Only null skips the button; an empty string still creates a blank one.
            if (text == null) {
                return;
            }
            Button button = new Button(row.getContext());
            button.setText(text);
            if (buttonTextColor != 0) {
                button.setTextColor(buttonTextColor);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs while the dialog is still showing; a null or other listener type just
                    // dismisses.
                    if (listener instanceof OnClickListener) {
                        ((OnClickListener) listener).onClick(dialog);
                    }
                    dialog.dismiss();
                    // Runs after dismiss, so this listener sees a dialog that is already closing.
                    if (listener instanceof PayDialog.DialogDismissListener) {
                        ((PayDialog.DialogDismissListener) listener).onDismiss(dialog);
                    }
                }
            });
            // Zero width with weight 1 makes the buttons share the row equally, so two buttons
            // take half each.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
