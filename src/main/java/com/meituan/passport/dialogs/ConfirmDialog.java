/*
 * Passport's confirmation dialog, configured through a Builder that writes the fields of one
 * instance. onCreateView inflates the chosen layout, fills title and message, and wires the agree,
 * reject and close views to listener objects given this dialog. onFirstViewClick,
 * onSecondViewClick and onThirdViewClick each dismiss the dialog and then run the agree, reject or
 * close listener. The click button is the agree button under another name, sharing its text and
 * listener.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.meituan.passport.R;
import com.meituan.passport.utils.LoganManager;
import com.meituan.passport.utils.Utils;

/**
 * Passport's confirmation dialog: a title, a message and up to three actions (agree, reject or a
 * single click button, and a close button). Every layout it shows has the views
 * passport_dialog_title, _message, _agree, _reject and _close; absent ones are skipped. The
 * expected action (1 agree, 2 reject, 3 the click button) is drawn as the suggested one.
 */
public class ConfirmDialog extends DialogFragment {
    @LayoutRes
    private int layout = R.layout.passport_dialog_confirm;
    /**
     * 1 and 3 mark agree as suggested, 2 marks reject; any other value colours both buttons as
     * unsuggested.
     */
    private int expect = 1;
    private String title;
    private CharSequence message;
    /**
     * When true, the message view is hidden even if a message is set.
     */
    private boolean nullMessage;
    private String agreeText;
    private String rejectText;
    private View.OnClickListener agreeListener;
    private View.OnClickListener rejectListener;
    private View.OnClickListener closeListener;
    /**
     * Read in onCreateDialog, so it must be set before the dialog is created.
     */
    private boolean disableBackPress;

    /**
     * The agree (or click) button was tapped.
     */
    public static void onFirstViewClick(ConfirmDialog dialog, View view) {
        // Dismisses before the listener runs; dismissAllowingStateLoss does not throw if the host
        // has already saved its state.
        dialog.dismissAllowingStateLoss();
        if (dialog.agreeListener != null) {
            dialog.agreeListener.onClick(view);
        }
    }

    /**
     * The reject button was tapped.
     */
    public static void onSecondViewClick(ConfirmDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        if (dialog.rejectListener != null) {
            dialog.rejectListener.onClick(view);
        }
    }

    /**
     * The close button was tapped.
     */
    public static void onThirdViewClick(ConfirmDialog dialog, View view) {
        dialog.dismissAllowingStateLoss();
        if (dialog.closeListener != null) {
            dialog.closeListener.onClick(view);
        }
    }

    /**
     * A link in the dialog's text was opened.
     */
    public static void reportLinkClick(String link) {
        // Logs the link at warning level; nothing else happens.
        LoganManager.w("ConfirmDialog.reportLinkClick", "link: ", link);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the look comes from the PassportDialogFragment style.
        setStyle(STYLE_NO_TITLE, R.style.PassportDialogFragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (disableBackPress) {
            // Returning true for back consumes it, so back can't close the dialog; other keys
            // return false and behave as usual.
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container; the dialog fragment puts the view in its window.
        View view = inflater.inflate(layout, container, false);
        setText(view, R.id.passport_dialog_title, title);
        TextView messageView = view.findViewById(R.id.passport_dialog_message);
        if (messageView != null) {
            // Example: a message of "" or null, or nullMessage true, hides the view; "Sure?" with
            // nullMessage false shows it.
            messageView.setVisibility(nullMessage || TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            messageView.setText(message);
        }
        // The agree view also serves as the click button, so expect 3 colours it like expect 1.
        bind(view, R.id.passport_dialog_agree, agreeText, new DispatchClickListener(this, 0), expect == 1 || expect == 3);
        bind(view, R.id.passport_dialog_reject, rejectText, new SecondDispatchClickListener(this, 0), expect == 2);
        View close = view.findViewById(R.id.passport_dialog_close);
        // The close view gets no text or colour, only the click handler.
        if (close != null) {
            close.setOnClickListener(new ThirdDispatchClickListener(this, 0));
        }
        return view;
    }

    private static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        if (view != null) {
            // Null or empty text hides the view, so a button left without text is hidden though
            // still wired.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            view.setText(text);
        }
    }

    private void bind(View root, int id, String text, View.OnClickListener listener, boolean suggested) {
        TextView view = root.findViewById(id);
        // A layout without this id gets no listener or colour.
        if (view == null) {
            return;
        }
        setText(root, id, text);
        view.setOnClickListener(listener);
        // The colour comes from the suggested or unsuggested dialog button colour in Utils.
        view.setTextColor(suggested ? Utils.getDialogSuggestedButtonTextColor(getContext(), 1)
                : Utils.getDialogUnSuggestedButtonTextColor(getContext(), 1));
    }

    public static class Builder {
        private final ConfirmDialog dialog = new ConfirmDialog();

        /**
         * Each call gives a new builder and a new dialog.
         */
        public static Builder getInstance() {
            return new Builder();
        }

        public Builder setLayout(@LayoutRes int layout) {
            dialog.layout = layout;
            return this;
        }

        public Builder setExpect(int expect) {
            dialog.expect = expect;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setNullMessage(boolean nullMessage) {
            dialog.nullMessage = nullMessage;
            return this;
        }

        public Builder setAgreeButtonText(String text) {
            dialog.agreeText = text;
            return this;
        }

        public Builder setAgreeButtonClickListener(View.OnClickListener listener) {
            dialog.agreeListener = listener;
            return this;
        }

        public Builder setRejectButtonText(String text) {
            dialog.rejectText = text;
            return this;
        }

        public Builder setRejectButtonClickListener(View.OnClickListener listener) {
            dialog.rejectListener = listener;
            return this;
        }

        /**
         * The single button of a one-action layout; it takes the agree button's place.
         */
        public Builder setClickButtonText(String text) {
            // Writes the same field as setAgreeButtonText; the last of the two calls wins.
            dialog.agreeText = text;
            return this;
        }

        public Builder setClickButtonClickListener(View.OnClickListener listener) {
            // Same field as setAgreeButtonClickListener; the last call wins.
            dialog.agreeListener = listener;
            return this;
        }

        public Builder setClickCloseBtnClickListener(View.OnClickListener listener) {
            // Runs after the close view has dismissed the dialog.
            dialog.closeListener = listener;
            return this;
        }

        public Builder setDisableBackPress(boolean disable) {
            dialog.disableBackPress = disable;
            return this;
        }

        /**
         * Returns the same instance the setters wrote.
         */
        public ConfirmDialog build() {
            return dialog;
        }
    }
}
