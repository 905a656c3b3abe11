/*
 * Builds simple one-button alert dialogs for the scan screens. It refuses when the activity is
 * missing or finishing, or when the message or button text is empty.
 */
package com.meituan.android.scan.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

public final class DialogUtils {
    /**
     * Returns the dialog unshown, or null on invalid input. The button reports onClick, a back
     * press or outside-touch cancel reports onCancel, and a null callback is allowed.
     */
    public static AlertDialog showConfirmDialog(FragmentActivity mActivity, String msg, String btn, final DialogCallback callback) {
        if ((mActivity == null) || (mActivity.isFinishing()) ||
                (TextUtils.isEmpty(msg)) || (TextUtils.isEmpty(btn))) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return builder.create();
    }

    /**
     * Shows the dialog at once; its button only dismisses it, and the finishing check is repeated
     * just before showing.
     */
    public static void showAlertDialog(FragmentActivity mActivity, String msg, String btn) {

        if ((mActivity == null) || (mActivity.isFinishing()) ||
                (TextUtils.isEmpty(msg)) || (TextUtils.isEmpty(btn))) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg);
        builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!mActivity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Lets callers react separately to the button and to cancellation.
     */
    public interface DialogCallback {
        void onClick();

        void onCancel();
    }
}
