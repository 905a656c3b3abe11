/*
 * Remembers, for each permission, whether the user chose not to be asked again. It keeps that flag
 * in the injected storage and combines it with the live grant state and the rationale check to
 * decide whether a runtime request is worth making.
 */
package com.sankuai.common.utils.permissionner;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.common.utils.permissionner.requester.Requester;

/**
 * 用于记录权限申请时用户的选择
 */
final class NeverAskStorage {
    private final CIPStorageCenter storage;

    NeverAskStorage(@NonNull CIPStorageCenter storage) {
        this.storage = storage;
    }

    /**
     * The flag lives under the permission name plus "_never_ask", e.g.
     * "android.permission.CAMERA_never_ask", the same key shouldRequestPermission reads.
     */
    final void setNeverAsk(String permission, boolean newVal) {
        String key = permission + "_never_ask";
        if (key == null) {
            return;
        }
        storage.setBoolean(key, newVal);
    }

    final boolean shouldRequestPermission(String permission,
                                          @NonNull Requester requester) {
        // Below API 23 there are no runtime requests, so the answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        String key = permission + "_never_ask";
        if (key == null) {
            return false;
        }
        boolean neverAsk = storage.getBoolean(key, false);
        boolean permissionNotGranted = requester.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
        // With the flag set, a denied permission is asked again only while the system still offers
        // a rationale; e.g. denied with rationale false gives false.
        if (neverAsk) {
            return permissionNotGranted && requester.shouldShowRequestPermissionRationale(permission);
        }
        return permissionNotGranted;
    }
}
