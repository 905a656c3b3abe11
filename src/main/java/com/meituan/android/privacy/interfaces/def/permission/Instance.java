/*
 * Base for objects built by InstanceProvider, holding the Context and PermissionGuard given at
 * construction; subclasses must keep a public constructor with exactly these two parameters.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.PermissionGuard;

public class Instance {
    protected final Context mContext;
    protected final PermissionGuard mGuard;

    public Instance(@NonNull Context context, @NonNull PermissionGuard guard) {
        this.mGuard = guard;
        this.mContext = context;
    }
}
