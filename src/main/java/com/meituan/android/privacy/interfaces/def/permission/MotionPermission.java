/*
 * Permission backed only by ACTIVITY_RECOGNITION, which became a runtime permission in Android 10
 * (API 29, Q).
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class MotionPermission extends AbstractPermission {
    public MotionPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc) {
        super(guard, name, desc);
    }

    @Override
    public String[] getAndroidPermissions() {
        return new String[]{"android.permission.ACTIVITY_RECOGNITION"};
    }

    @Override
    public boolean isSysGranted() {
        // Before Q there is no runtime permission to ask for, so it counts as granted; from Q on,
        // the check goes to the guard's system helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            String activityRecognition = "android.permission.ACTIVITY_RECOGNITION";
            return mGuard.getSys().checkPermissions(activityRecognition);
        }
    }

    @Override
    public boolean sysShouldShowRequestPermissionRationale() {
        // Follows the same version split as isSysGranted, so before Q no rationale is ever shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        } else {
            String activityRecognition = "android.permission.ACTIVITY_RECOGNITION";
            return mGuard.getSys().shouldShowRequestPermissionRationale(activityRecognition);
        }
    }
}
