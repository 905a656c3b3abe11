/*
 * Permission backed by a fixed list of Android permissions, checked through the guard's system
 * helper.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

import java.util.List;

public class NormalPermission extends AbstractPermission {
    @NonNull
    private final List<String> mAndroidPermissions;

    public NormalPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc, @NonNull List<String> androidPermissions) {
        super(guard, name, desc);
        this.mAndroidPermissions = androidPermissions;
    }

    /**
     * True as soon as any listed permission wants a rationale; false for an empty list.
     */
    @Override
    public boolean sysShouldShowRequestPermissionRationale() {
        for (String mAndroidPermission : mAndroidPermissions) {
            if (mGuard.getSys().shouldShowRequestPermissionRationale(mAndroidPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh array on each call, so callers may change it without touching the list.
     */
    @Override
    public String[] getAndroidPermissions() {
        return mAndroidPermissions.toArray(new String[0]);
    }

    /**
     * Passes the whole list at once; how the separate results combine is up to checkPermissions.
     */
    @Override
    public boolean isSysGranted() {
        return mGuard.getSys().checkPermissions(getAndroidPermissions());
    }
}
