/*
 * Shows a modal message dialog with an optional title, message and up to two text buttons, built
 * from the msi_message_dialog layout with the msiShortCutDialog style. The Builder collects
 * strings, a context and one listener, then build creates a non-cancelable dialog and applies each
 * string through the matching setter. Each setter hides its view when the string is null or empty,
 * so unused parts take no space. Both buttons report clicks to the same listener, which receives
 * the dialog so it can dismiss it. Showing and dismissing swallow any exception thrown by the base
 * Dialog.
 */
package com.meituan.msi.api.shortcut;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.msi.need.R;

public class ShortCutMessageDialog extends Dialog {
    private TextView title;
    private TextView message;
    private TextView leftView;
    private TextView rightView;
    private LinearLayout bottomContainer;

    /**
     * The constructor inflates and binds views, so every setter can run right after construction.
     */
    public ShortCutMessageDialog(@NonNull Context context, boolean cancelable) {
        super(context, R.style.msiShortCutDialog);
        setCancelable(cancelable);
        initView(context);
    }

    /**
     * All view fields are assigned here; setters called before this would hit null views.
     */
    private void initView(Context context) {
        final View messageView = View.inflate(context, R.layout.msi_message_dialog, null);
        title = messageView.findViewById(R.id.message_dialog_title);
        message = messageView.findViewById(R.id.message_dialog_message);
        leftView = messageView.findViewById(R.id.message_dialog_left_view);
        rightView = messageView.findViewById(R.id.message_dialog_right_view);
        bottomContainer = messageView.findViewById(R.id.message_dialog_bottom_container);
        setContentView(messageView);
    }

    /**
     * Clicking does not close the dialog by itself; the listener must call dismiss. A null
     * listener leaves the button shown but inert.
     */
    public void setLeftViewStr(String leftViewStr, final OnButtonClickListener listener) {
        if (TextUtils.isEmpty(leftViewStr)) {
            leftView.setVisibility(View.GONE);
        } else {
            leftView.setVisibility(View.VISIBLE);
            leftView.setText(leftViewStr);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLeftClickListener(ShortCutMessageDialog.this);
                    }
                }
            });
        }
    }

    public void setMessageStr(String messageStr) {
        if (TextUtils.isEmpty(messageStr)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(messageStr);
        }
    }

    public void setRightViewStr(String rightViewStr, final OnButtonClickListener listener) {
        if (TextUtils.isEmpty(rightViewStr)) {
            rightView.setVisibility(View.GONE);
        } else {
            rightView.setVisibility(View.VISIBLE);
            rightView.setText(rightViewStr);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRightClickListener(ShortCutMessageDialog.this);
                    }
                }
            });
        }
    }

    public void setTitle(String titleStr) {
        if (TextUtils.isEmpty(titleStr)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(titleStr);
        }
    }

    /**
     * Any exception from the base dismiss is caught and dropped, so callers see no failure.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The bar hides only when both labels are empty; for example, left "Cancel" and right "" keeps
     * it visible with just one button.
     */
    public void setBottomContainerVisibility(String leftViewStr, String rightViewStr) {
        bottomContainer.setVisibility((TextUtils.isEmpty(leftViewStr) && TextUtils.isEmpty(rightViewStr)) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    public static class Builder {
        private Context mContext;
        private String title;
        private String message;
        private String leftViewStr;
        private String rightViewStr;
        private OnButtonClickListener mListener;

        /**
         * mContext must be set before build, since the constructor inflates views from it; the
         * result is never cancelable by back press or outside touch.
         */
        public ShortCutMessageDialog build() {
            ShortCutMessageDialog dialog = new ShortCutMessageDialog(mContext, false);
            dialog.setTitle(title);
            dialog.setMessageStr(message);
            dialog.setLeftViewStr(leftViewStr, mListener);
            dialog.setRightViewStr(rightViewStr, mListener);
            // The raw strings decide the bar's visibility, matching how each button setter hid its
            // own view.
            dialog.setBottomContainerVisibility(leftViewStr, rightViewStr);
            return dialog;
        }

        public Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setLeftViewStr(String leftViewStr) {
            this.leftViewStr = leftViewStr;
            return this;
        }

        public Builder setListener(OnButtonClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRightViewStr(String rightViewStr) {
            this.rightViewStr = rightViewStr;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Both callbacks receive the dialog, so one listener can tell the buttons apart and close the
     * dialog.
     */
    public interface OnButtonClickListener {
        void onLeftClickListener(ShortCutMessageDialog dialog);

        void onRightClickListener(ShortCutMessageDialog dialog);
    }
}
