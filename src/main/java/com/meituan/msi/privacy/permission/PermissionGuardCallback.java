package com.meituan.msi.privacy.permission;

/**
 * Told by a portal's MsiPermissionGuard of each permission request it finished, so a container
 * can count denials.
 */
public interface PermissionGuardCallback {
    void onPermissionResult(String[] permissions, int[] grantResults);
}
