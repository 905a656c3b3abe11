/*
 * Adapts an androidx Fragment to the Requester interface. Each method reads the weakly held
 * fragment and returns null, false or does nothing once it is gone; otherwise the call is
 * forwarded to the fragment. showDialog creates the dialog through PermissionDialogs and shows it
 * with SupportDialogController on the manager that holds the fragment, returning that controller's
 * handle.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sankuai.common.utils.permissionner.PermissionDialogs;
import com.sankuai.common.utils.permissionner.dialog.DialogHandle;
import com.sankuai.common.utils.permissionner.dialog.SupportDialogController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SupportRequester implements Requester {
    /**
     * Weak reference, so a requester that outlives its screen does not keep the fragment in
     * memory.
     */
    WeakReference<Fragment> fragmentRef;

    public SupportRequester(@NonNull Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final DialogHandle showDialog(ArrayList<String> deniedPermissions) {
        final Fragment fragment = fragmentRef.get();
        if (null != fragment) {
            final Activity activity = fragment.getActivity();
            // Building a dialog for a finishing or destroyed activity would fail on commit, so
            // that case returns null.
            if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
                PermissionDialogs.SupportPermissionDialogFragment permissionDialogFragment = PermissionDialogs.newSupportPermissionDialog(deniedPermissions);
                if (permissionDialogFragment != null) {
                    // The dialog is added to the manager that holds this fragment, not to its
                    // child manager.
                    final FragmentManager manager = fragment.getFragmentManager();
                    return new SupportDialogController(permissionDialogFragment, manager).show();
                }
            }
        }
        // Reached when the fragment, its activity or the created dialog is missing.
        return null;
    }

    @Override
    public final void requestPermissions(String[] array, int i) {
        final Fragment fragment = fragmentRef.get();
        if (null != fragment) {
            // The androidx fragment routes the outcome to its onRequestPermissionsResult under
            // request code i.
            fragment.requestPermissions(array, i);
        }
    }

    @Override
    public final Activity getActivity() {
        final Fragment fragment = fragmentRef.get();
        return null != fragment ? fragment.getActivity() : null;
    }

    @Override
    public final Context getContext() {
        final Fragment fragment = fragmentRef.get();
        return null != fragment ? fragment.getContext() : null;
    }

    @Override
    public final boolean shouldShowRequestPermissionRationale(String permission) {
        final Fragment fragment = fragmentRef.get();
        return null != fragment && fragment.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Only this method carries the API 23 mark, because it calls Context.checkSelfPermission
     * directly.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public final int checkSelfPermission(String s) {
        final Context context = getContext();
        // A collected fragment yields PERMISSION_DENIED, so callers treat the permission as
        // missing.
        return null != context ? context.checkSelfPermission(s) : PackageManager.PERMISSION_DENIED;
    }
}
