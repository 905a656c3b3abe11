/*
 * Base for a named permission that knows which Android permissions back it, how to check them and
 * whether to show a rationale; subclasses supply those three checks. Dialog and registration names
 * start equal to the name. The with* setters change them and return this, so they can be chained
 * after construction. An optional super permission name is returned by both super-name getters.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public abstract class AbstractPermission {
    /*
     * 弹窗使用的权限标识，默认与mName相同
     */
    protected String mAppDialogPermission;

    @NonNull
    protected final String mName;
    /*
     * 注册使用的权限名，默认与mName相同
     */
    protected String mRegisteredName;
    @NonNull
    protected final PermissionGuard mGuard;
    @NonNull
    private final String mDesc;
    /**
     * Null unless withSuperPermission is called; getDialogSuperPermissionName and
     * getRegisteredSuperPermissionName both return it.
     */
    protected String mSuperPermissionName;

    /**
     * 未注册的权限，默认拒绝授权
     */
    protected boolean mRejectWhenNotRegisted = true;

    public AbstractPermission(@NonNull PermissionGuard guard, @NonNull String name, @NonNull String desc) {
        this.mGuard = guard;
        this.mName = name;
        this.mDesc = desc;
        this.mAppDialogPermission = name;
        this.mRegisteredName = name;
    }

    @NonNull
    public String getDesc() {
        return mDesc;
    }

    /**
     * Returns true only if the results are non-empty and every entry equals PERMISSION_GRANTED,
     * adding each granted name to guard.hasSysPermissions along the way. It stops at the first
     * denial, so names before it stay recorded: for results {GRANTED, DENIED} the first permission
     * is added and false is returned. Assumes permissions is at least as long as grantResults.
     */
    public boolean checkGrantResults(Context context, String[] permissions, int[] grantResults, PermissionGuard guard) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            guard.hasSysPermissions.add(permissions[i]);
        }
        return true;
    }

    public abstract boolean isSysGranted();

    public abstract boolean sysShouldShowRequestPermissionRationale();

    public abstract String[] getAndroidPermissions();

    /**
     * Chaining setter; the flag defaults to true.
     */
    public AbstractPermission rejectWhenNotRegisted(boolean rejectWhenNotRegisted) {
        this.mRejectWhenNotRegisted = rejectWhenNotRegisted;
        return this;
    }

    public boolean isRejectWhenNotRegister() {
        return mRejectWhenNotRegisted;
    }

    @NonNull
    @Override
    public String toString() {
        return "AbstractPermission{" +
                "mName='" + mName + '\'' +
                '}';
    }

    public AbstractPermission withRegisterName(String name) {
        this.mRegisteredName = name;
        return this;
    }

    public AbstractPermission withDialogName(String dialogName) {
        this.mAppDialogPermission = dialogName;
        return this;
    }

    public AbstractPermission withSuperPermission(String superPermission) {
        this.mSuperPermissionName = superPermission;
        return this;
    }


    public String getRegisteredName() {
        return mRegisteredName;
    }

    public String getAppDialogPermissionId() {
        return mAppDialogPermission;
    }

    public String getDialogSuperPermissionName() {
        return mSuperPermissionName;
    }

    public String getRegisteredSuperPermissionName() {
        return mSuperPermissionName;
    }
}
