/*
 * Dialog button handler that opens this app's page in system settings and then finishes
 * PhotoSelectorActivity.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.paybase.dialog.PayDialog;

final class PhotoSelectorSettingsListener implements PayDialog.OnClickListener {
    private final PhotoSelectorActivity activity;

    private PhotoSelectorSettingsListener(PhotoSelectorActivity activity) {
        this.activity = activity;
    }

    public static PayDialog.OnClickListener create(PhotoSelectorActivity activity) {
        return new PhotoSelectorSettingsListener(activity);
    }

    @Override // com.meituan.android.paybase.dialog.PayDialog.OnClickListener
    public final void onClick(Dialog dialog) {
        PhotoSelectorActivity activity = this.activity;
        // Opens this app's details page in the system settings
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a "package:" URI from this app's package name so the settings screen shows this
        // app and no other.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        // Finishes right after the launch, so coming back from settings does not return to this
        // selector.
        activity.finish();
    }
}
