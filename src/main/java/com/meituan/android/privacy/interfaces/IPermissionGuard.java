/*
 * Declares the guard's surface: synchronous checks that return a code, an async check and an
 * activity-bound request that report through IPermissionCallback, grant listeners kept per
 * permission, and a privacy mode flag with change listeners.
 */
package com.meituan.android.privacy.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Checks and requests permissions for a business id, and holds the privacy mode switch.
 */
public interface IPermissionGuard {

    int checkPermission(@Nullable Context context, String permissionId, String businessId);

    /**
     * The same check with an extra notLog flag.
     */
    int checkPermission(@Nullable Context context, String permissionId, String businessId, boolean notLog);

    void checkPermissionAsync(@Nullable Context context, String permissionId, String businessId, @NonNull IPermissionCallback callback);

    /**
     * Needs an Activity, unlike the checks, which accept a null Context.
     */
    void requestPermission(@NonNull Activity activity, String permissionId, String businessId, IPermissionCallback callback);

    /**
     * Keyed by permission id alone, with no business id; removed by passing the same id and
     * callback.
     */
    void registerPermissionGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback callback);

    void unregisterPermissionGrantListener(@NonNull String permissionId, @NonNull IPermissionCallback callback);

    boolean isPrivacyMode(@NonNull Context context);

    void setPrivacyMode(@NonNull Context context, boolean privacyMode);

    /**
     * Register returns a boolean, while unregister returns nothing.
     */
    boolean registerPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeChangedListener listener);

    void unregisterPrivacyModeListener(@NonNull Context context, @NonNull PrivacyModeChangedListener listener);
}
