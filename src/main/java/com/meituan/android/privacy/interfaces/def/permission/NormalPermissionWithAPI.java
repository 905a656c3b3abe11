/*
 * NormalPermission that counts only where both the device SDK and the app's targetSdkVersion reach
 * the level set with withApi; elsewhere it reports not granted and no rationale.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

public class NormalPermissionWithAPI extends NormalPermission {
    private int mApiLevel = 0;

    /**
     * Shared by all instances; 0 means not yet read, and it stays 0 while the guard has no
     * context, so the read is retried on later calls.
     */
    private static int APP_TARGET = 0;

    public NormalPermissionWithAPI withApi(int apiLevel) {
        this.mApiLevel = apiLevel;
        return this;
    }

    public NormalPermissionWithAPI(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc, @NonNull List<String> androidPermissions) {
        super(guard, name, desc, androidPermissions);
    }

    private void checkAppTarget() {
        if (APP_TARGET != 0) {
            return;
        }
        Context context = this.mGuard.getContext(null);
        ApplicationInfo ai;
        if (context != null && (ai = context.getApplicationInfo()) != null) {
            APP_TARGET = ai.targetSdkVersion;
        }
    }

    /**
     * With the default level of 0 this is always true. Example: withApi(33) on an API 34 device
     * with targetSdkVersion 31 gives 34 >= 33 but 31 < 33, so the result is false.
     */
    public boolean isCurrentOsSupported() {
        checkAppTarget();
        return Build.VERSION.SDK_INT >= this.mApiLevel && APP_TARGET >= this.mApiLevel;
    }

    @Override
    public boolean isSysGranted() {
        if (isCurrentOsSupported()) {
            return super.isSysGranted();
        }
        return false;
    }

    @Override
    public boolean sysShouldShowRequestPermissionRationale() {
        if (isCurrentOsSupported()) {
            return super.sysShouldShowRequestPermissionRationale();
        }
        return false;
    }
}
