/*
 * Shows pay-page feedback: plain toasts, a toast laid over a showing dialog, and PayDialog alerts
 * whose single button has a null listener. Each activity-based method first checks isGone, so a
 * null or finishing activity gets nothing, and showDialog then returns null. The Dialog overload
 * checks that the dialog is showing instead. buildHighlightedText joins a main text and a coloured
 * sub text into one CharSequence for the caller to show.
 */
package com.meituan.android.paybase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.meituan.android.paybase.utils.PayToast;
import com.meituan.android.paybase.utils.ToastManager;

/**
 * Toasts and one-button alerts of the pay pages. Nothing is shown for a finishing or null activity.
 */
public final class DialogUtils {
    /**
     * Label of the single button on every alert built here; its listener is always null.
     */
    private static final String OK = "知道了";

    private DialogUtils() {
    }

    public static void showToast(Activity activity, String message) {
        // Defaults to the long toast duration.
        showToast(activity, message, false);
    }

    public static void showToast(Activity activity, String message, boolean shortDuration) {
        if (isGone(activity) || TextUtils.isEmpty(message)) {
            return;
        }
        new ToastManager.ToastConfig().setMessage(message).setShortDuration(shortDuration).show(activity);
    }

    /** A toast on top of a dialog's window, with a highlighted sub text and an icon type. */
    public static void showMessage(Dialog dialog, String message, String subMessage, int iconType) {
        // The toast is attached to the dialog, so a null dialog, one that is no longer showing, or
        // an empty message ends here.
        if (dialog == null || !dialog.isShowing() || TextUtils.isEmpty(message)) {
            return;
        }
        PayToast toast = PayToast.makeToast(dialog, message, -1);
        // makeToast may give null, and then nothing is shown.
        if (toast != null) {
            toast.setSubText(subMessage).setIconType(iconType).show();
        }
    }

    public static void showMessage(Activity activity, String message) {
        showTitledMessage(activity, message, null);
    }

    public static void showMessage(Activity activity, int messageRes) {
        // Checked before getString, which would throw on a null activity.
        if (!isGone(activity)) {
            showMessage(activity, activity.getString(messageRes));
        }
    }

    public static void showMessageRes(Activity activity, int messageRes) {
        showMessage(activity, messageRes);
    }

    public static void showMessageWithCode(Activity activity, String message, int code) {
        if (!isGone(activity)) {
            new PayDialog.Builder(activity).setMessage(message).setCode(code)
                    .setPositiveButton(OK, null).build().show();
        }
    }

    public static void showTitledMessage(Activity activity, String message, String title) {
        if (!isGone(activity)) {
            new PayDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(OK, null).build().show();
        }
    }

    public static Dialog showDialog(Activity activity, String message, boolean cancelable) {
        if (isGone(activity)) {
            // Callers must check for null before using the returned dialog.
            return null;
        }
        Dialog dialog = new PayDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(OK, null).build();
        dialog.show();
        return dialog;
    }

    /** The message, then the sub message on its own line in the given colour. */
    public static CharSequence createMessage(String message, String subMessage, int color) {
        return buildHighlightedText(message, subMessage, color);
    }

    public static CharSequence buildHighlightedText(CharSequence main, String sub, int color) {
        // A null main text becomes empty rather than failing the builder.
        SpannableStringBuilder text = new SpannableStringBuilder(main == null ? "" : main);
        if (!TextUtils.isEmpty(sub)) {
            // The newline is added only when there is a main text. For main "Paid" and sub "2
            // coupons" the result is "Paid\n2 coupons", with the colour on the last 9 characters.
            // For an empty main, the sub alone is coloured.
            if (text.length() > 0) {
                text.append('\n');
            }
            int start = text.length();
            text.append(sub);
            // EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge out of the colour.
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    private static boolean isGone(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
