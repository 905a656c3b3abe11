/*
 * Collects the permissions that came back not granted, across any number of results. Both methods
 * lock the instance, and the getter hands out a copy so callers can't change the stored list.
 */
package com.meituan.msc.modules.api.msi.permission;

import android.content.pm.PackageManager;

import com.meituan.msi.privacy.permission.PermissionGuardCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下权限请求中被拒绝的权限
 */
final class PermissionCallbackImpl implements PermissionGuardCallback {
    private final List<String> denied = new ArrayList<>();

    @Override
    public synchronized void onPermissionResult(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        // Stops at the shorter array, so three permissions with two results leave the third
        // unchecked.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A permission denied twice is added twice.
                denied.add(permissions[i]);
            }
        }
    }

    synchronized List<String> getDeniedPermissions() {
        return new ArrayList<>(denied);
    }
}
