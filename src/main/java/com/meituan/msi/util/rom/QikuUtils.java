/*
 * Opens the system overlay settings screen on these devices, or shows a snackbar when no activity
 * can handle that screen.
 */
package com.meituan.msi.util.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meituan.msi.runtime.R;
import com.sankuai.meituan.android.ui.widget.CustomSnackbar;

import java.util.List;

public class QikuUtils extends BaseUtils {

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        // NEW_TASK lets the launch work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, context)) {
            context.startActivity(intent);
        } else {
            // The failure snackbar needs an Activity, so for any other context the failure is
            // silent.
            if (context instanceof Activity) {
                CustomSnackbar toast = new CustomSnackbar((Activity) context, context.getString(R.string.live_enter_setting_fail), -1);
                toast.show();
            }
        }
    }

    /**
     * True only for a non-null intent that resolves to at least one default activity; a null
     * intent gives false.
     */
    private static boolean isIntentAvailable(Intent intent, Context context) {
        if (intent != null) {
            PackageManager packageManager = context.getPackageManager();
            List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                return true;
            }
        }

        return false;
    }
}
