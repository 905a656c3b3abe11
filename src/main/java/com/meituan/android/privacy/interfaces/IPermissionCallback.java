package com.meituan.android.privacy.interfaces;

/**
 * Receives the result code of a permission check or request: positive means allowed, zero or
 * negative means denied.
 */
public interface IPermissionCallback {
    void onResult(String permissionId, int code);
}
