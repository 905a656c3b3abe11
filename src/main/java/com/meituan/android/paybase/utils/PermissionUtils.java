package com.meituan.android.paybase.utils;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

/**
 * The permission check after a payment: whether the app may post the pay notifications. The
 * callback hears it at once; the payment goes on either way.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }

    public static void requestPermission(Activity activity, PermissionCallback callback) {
        boolean granted = activity != null && NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (callback != null) {
            callback.onResult(granted);
        }
    }
}
