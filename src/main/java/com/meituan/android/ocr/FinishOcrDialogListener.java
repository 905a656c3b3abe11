/*
 * Click handler for a pay dialog that finishes the host activity of its OcrFragment and then
 * reports event 1170003 under the OCR analytics key; outside the class, instances come only from
 * create, since the constructor is private.
 */
package com.meituan.android.ocr;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;
import com.meituan.android.paybase.dialog.PayDialog;

final class FinishOcrDialogListener implements PayDialog.OnClickListener {

    private final OcrFragment fragment;

    private FinishOcrDialogListener(final OcrFragment fragment) {
        this.fragment = fragment;
    }

    public static PayDialog.OnClickListener create(final OcrFragment fragment) {
        return new FinishOcrDialogListener(fragment);
    }

    @Override
    public final void onClick(final Dialog dialog) {
        final Fragment fragment = this.fragment;
        // getActivity returns null once the fragment is detached, and in that case both the finish
        // and the report are skipped, so no event is counted for the click.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
            CatReporter.report("paybiz_authorized_bankcard_ocr", 1170003);
        }
    }
}
