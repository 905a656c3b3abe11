/*
 * Message dialog whose Builder fills one instance directly; onCreateDialog turns those fields into
 * an AlertDialog each time the dialog is created. A button appears only when its text is set, and
 * AlertDialog closes the dialog after either button runs its listener.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with two buttons, "continue" and "cancel"; each runs its listener (if any) and closes
 * the dialog.
 */
public class CommonDialog extends DialogFragment {
    private CharSequence message;
    private String continueButtonText;
    private String cancelButtonText;
    private View.OnClickListener continueButtonClickListener;
    private View.OnClickListener cancelButtonClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The message may be null, which gives a dialog with buttons only.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setMessage(message);
        // Null text leaves the button out entirely, so its listener is never used.
        if (continueButtonText != null) {
            builder.setPositiveButton(continueButtonText, (dialog, which) -> {
                if (continueButtonClickListener != null) {
                    // Listeners get null as the view, so they must not read it.
                    continueButtonClickListener.onClick(null);
                }
            });
        }
        if (cancelButtonText != null) {
            builder.setNegativeButton(cancelButtonText, (dialog, which) -> {
                if (cancelButtonClickListener != null) {
                    cancelButtonClickListener.onClick(null);
                }
            });
        }
        return builder.create();
    }

    /**
     * build() returns the same instance the setters wrote, so setters called after build still
     * change it.
     */
    public static class Builder {
        private final CommonDialog dialog = new CommonDialog();

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setContinueButtonText(String text) {
            dialog.continueButtonText = text;
            return this;
        }

        public Builder setCancelButtonText(String text) {
            dialog.cancelButtonText = text;
            return this;
        }

        public Builder setContinueButtonClickListener(View.OnClickListener listener) {
            dialog.continueButtonClickListener = listener;
            return this;
        }

        public Builder setCancelButtonClickListener(View.OnClickListener listener) {
            dialog.cancelButtonClickListener = listener;
            return this;
        }

        public CommonDialog build() {
            return dialog;
        }
    }
}
