/*
 * Handles the user's answer to the camera permission request sent from CameraFragment.onResume,
 * and starts the camera on a grant. On a refusal it checks the permission again and compares the
 * result with the status captured before the request. If either check was not -4 it finishes the
 * activity, and only when both were -4 does it offer a dialog that leads to the app's system
 * settings. The fragment's permissionRequested flag is cleared on a grant and before going to
 * settings, so the next resume can check again.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.StringIds;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.privacy.interfaces.IPermissionMainCallback;
import com.meituan.android.privacy.interfaces.Privacy;

final class CameraPermissionCallback implements IPermissionMainCallback {
    final CameraFragment fragment;
    /**
     * Whether the status before the request was anything other than -4.
     */
    final boolean hadPermission;

    CameraPermissionCallback(CameraFragment fragment, boolean hadPermission) {
        this.fragment = fragment;
        this.hadPermission = hadPermission;
    }

    @Override
    public void onResult(String permission, int result) {
        if (result > 0) {
            fragment.permissionRequested = false;
            fragment.cameraView.start();
        } else {
            boolean hasPermission = Privacy.createPermissionGuard().
                    checkPermission(fragment.getContext(), "Camera", "privacy-token-placeholder") != -4;
            // Trace: before -4 and after -4 leads to the dialog; before -4 with any other status
            // after, or any before status other than -4, finishes without a dialog or an error
            // report.
            if (hadPermission || hadPermission != hasPermission) {
                CameraFragment.finishIfAttached(fragment);
                return;
            }
            if (!hasPermission) {
                // Permission denied by user with do not ask again, direct to settings page.
                new AlertDialog.Builder(fragment.getContext())
                        .setMessage(StringIds.request_camera_permission_desc)
                        .setPositiveButton(StringIds.request_camera_permission_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the flag first lets onResume check the permission again
                                // once the user returns from settings.
                                fragment.permissionRequested = false;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + fragment.activity.getPackageName()));
                                fragment.startActivity(intent);
                            }
                        })
                        .setNegativeButton(StringIds.request_camera_permission_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining or dismissing the dialog reports error 1004 to the
                                // scanner before finishing, unlike the silent finish above.
                                CardScanner.getInstance().notifyError(1004, ErrorMessages.getMessage(1004));
                                CameraFragment.finishIfAttached(fragment);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                CardScanner.getInstance().notifyError(1004, ErrorMessages.getMessage(1004));
                                CameraFragment.finishIfAttached(fragment);
                            }
                        })
                        .show();
            }
        }
    }
}
