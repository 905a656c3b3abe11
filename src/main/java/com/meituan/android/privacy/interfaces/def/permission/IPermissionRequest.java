/*
 * Contract for the object that performs permission requests and delivers dialog results.
 * ActivityScopeRequests calls showFromQueue to display a queued request, then calls callCallback
 * once the dialog answers, passing on the which and from values it received.
 */
package com.meituan.android.privacy.interfaces.def.permission;

import android.app.Activity;
import android.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.meituan.android.privacy.interfaces.IPermissionCallback;

public interface IPermissionRequest {

    @UiThread
    void dialogCallback(@Nullable Activity activity, String businessId, String permissionId, @NonNull IPermissionCallback callback, int which, int from);

    void callCallback(String businessId, String permissionId, @NonNull IPermissionCallback callback, int which, int from);

    void requestPermission(Activity activity, String permissions[], int requestCode);

    /**
     * The platform Fragment overload is marked as needing API 23, when Fragment.requestPermissions
     * exists; the androidx overload below carries no such mark.
     */
    @RequiresApi(api = 23)
    void requestPermission(Fragment fragment, String permissions[], int requestCode);

    void requestPermission(androidx.fragment.app.Fragment fragment, String permissions[], int requestCode);


    void onRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onRequestPermissionsResult(androidx.fragment.app.Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);


    void showFromQueue(@NonNull ActivityScopeRequests owner, @NonNull Activity activity, @NonNull RequestPermissionInfo requestPermissionParam);
}
