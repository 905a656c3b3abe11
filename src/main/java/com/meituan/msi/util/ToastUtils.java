/*
 * Shows a message as a snackbar at the bottom centre of an activity. The work is posted to the UI
 * thread and runs only when a grayscale switch allows it.
 */
package com.meituan.msi.util;

import android.app.Activity;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.sankuai.meituan.android.ui.widget.CustomSnackbar;

public class ToastUtils {


    /**
     * These duration codes go to the snackbar as they are, except LENGTH_LONG.
     */
    public static final int LENGTH_SHORT = -1;

    public static final int LENGTH_INDEFINITE = -2;

    public static final int LENGTH_LONG = 0;

    public static void toastWithDuration(
            @NonNull final Activity activity, final String msg, int duration) {
        // Always uses show type 2.
        realToast(activity, duration, 2, msg);
    }

    @VisibleForTesting
    public static void realToast(
            final Activity activity, final int duration, final int showType, final String msg) {
        // When the switch is off, nothing is shown and nothing is reported.
        if (MsiGrayscaleConfig.shouldExecNewCode("1245200_117927_fixToast")) {
            MSIExecutors.runOnUI(
                    new Runnable() {
                        @Override
                        public void run() {
                            showSnackbar(duration, activity, msg, showType);
                        }
                    });
        }
    }

    @VisibleForTesting
    public static void showSnackbar(final int duration, Activity activity, String msg, int showType) {
        if (activity == null) {
            return;
        }
        // LENGTH_LONG (0) becomes Integer.MAX_VALUE, so a long toast stays up; other codes pass
        // through unchanged.
        CustomSnackbar snackbar =
                new CustomSnackbar(
                        activity,
                        msg,
                        duration == LENGTH_LONG ? Integer.MAX_VALUE : duration);
        snackbar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        snackbar.setShowType(showType);

        snackbar.setMargins(0, 0, 0, DisplayUtil.fromDPToPix(20));
        snackbar.show();
    }
}
