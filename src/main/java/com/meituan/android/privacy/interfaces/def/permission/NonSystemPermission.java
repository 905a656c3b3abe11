/*
 * Permission with no Android permission behind it: getAndroidPermissions returns null, the system
 * check always passes and no rationale is shown, so callers must handle the null array.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class NonSystemPermission extends AbstractPermission {
    public NonSystemPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc) {
        super(guard, name, desc);
    }

    @Override
    public String[] getAndroidPermissions() {
        return null;
    }

    @Override
    public boolean isSysGranted() {
        return true;
    }


    @Override
    public boolean sysShouldShowRequestPermissionRationale() {
        return false;
    }

}
