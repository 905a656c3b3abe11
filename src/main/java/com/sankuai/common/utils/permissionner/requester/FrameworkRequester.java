/*
 * Adapts a platform android.app.Fragment to the Requester interface used by the permission flow.
 * Each call first reads the weakly held fragment and returns null, false or does nothing if it was
 * collected. Permission requests, rationale checks and context lookup are forwarded to the
 * fragment. showDialog builds the denied-permissions dialog through PermissionDialogs and hands it
 * to FrameworkDialogController, which shows it on the fragment's own manager.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.sankuai.common.utils.permissionner.PermissionDialogs;
import com.sankuai.common.utils.permissionner.dialog.DialogHandle;
import com.sankuai.common.utils.permissionner.dialog.FrameworkDialogController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class FrameworkRequester implements Requester {
    /**
     * Weak so the requester does not keep a closed screen alive.
     */
    WeakReference<Fragment> fragmentRef;

    public FrameworkRequester(@NonNull Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final DialogHandle showDialog(ArrayList<String> deniedPermissions) {
        final Fragment fragment = fragmentRef.get();
        if (null != fragment) {
            final Activity activity = fragment.getActivity();
            // A finishing or destroyed activity cannot host a new dialog transaction, so no dialog
            // is built in that case.
            if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                PermissionDialogs.PermissionDialogFragment permissionDialogFragment = PermissionDialogs.newPermissionDialog(deniedPermissions);
                if (permissionDialogFragment != null) {
                    // The handle is whatever show returns, so it is null when showing failed as
                    // well.
                    return new FrameworkDialogController(permissionDialogFragment, fragment.getFragmentManager()).show();
                }
            }
        }
        return null;
    }

    /**
     * The platform fragment methods forwarded here exist from API 23 (M), hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public final void requestPermissions(String[] array, int i) {
        final Fragment fragment = fragmentRef.get();
        if (null != fragment) {
            // The platform delivers the result to this fragment's onRequestPermissionsResult with
            // the same request code.
            fragment.requestPermissions(array, i);
        }
    }

    @Override
    public final Activity getActivity() {
        final Fragment fragment = fragmentRef.get();
        return null != fragment ? fragment.getActivity() : null;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public final Context getContext() {
        final Fragment fragment = fragmentRef.get();
        return null != fragment ? fragment.getContext() : null;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public final boolean shouldShowRequestPermissionRationale(String permission) {
        final Fragment fragment = fragmentRef.get();
        return null != fragment && fragment.shouldShowRequestPermissionRationale(permission);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public final int checkSelfPermission(String permission) {
        final Context context = getContext();
        // With no context left the permission is reported as denied rather than granted.
        return null != context ? context.checkSelfPermission(permission) : PackageManager.PERMISSION_DENIED;
    }
}
