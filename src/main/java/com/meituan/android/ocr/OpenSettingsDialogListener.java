/*
 * Click handler for a pay dialog that opens the system app-details settings page for the host app
 * and then reports event 1170004. The page is started through the fragment with request code 11,
 * so its return arrives in the fragment's own result callback.
 */
package com.meituan.android.ocr;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.dialog.PayDialog;

final class OpenSettingsDialogListener implements PayDialog.OnClickListener {

    /**
     * A result that comes back must carry this code to be matched to the settings request; it is
     * the same fixed 11 for every instance.
     */
    private final int requestCode = 11;

    private final OcrFragment fragment;

    private OpenSettingsDialogListener(final OcrFragment fragment) {
        this.fragment = fragment;
    }

    public static PayDialog.OnClickListener create(final OcrFragment fragment) {
        return new OpenSettingsDialogListener(fragment);
    }

    @Override
    public final void onClick(final Dialog dialog) {
        final Fragment fragment = this.fragment;
        // Open this app's details page in the system settings
        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Uri.fromParts yields a package URI that tells the settings action which app to show;
        // getActivity is used without a null check, so this click must happen while the fragment
        // is attached.
        intent.setData(Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
        fragment.startActivityForResult(intent, this.requestCode);
        CatReporter.report("paybiz_authorized_bankcard_ocr", 1170004);
    }
}
