/*
 * Shows and hides one non-cancellable, indeterminate progress dialog, kept in a FragmentManager
 * under a fixed tag. showProgressDialog adds the fragment and puts the text resource in its
 * arguments. onCreateDialog builds the ProgressDialog from that argument. hideProgressDialog finds
 * the fragment by the same tag and dismisses it. A show while one is already present does nothing,
 * and hide only reaches a dialog that show added to the same manager.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The blocking "please wait" dialog of a running passport request.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String TAG = "passport_progress";
    private static final String ARG_TEXT = "text";

    public static void showProgressDialog(FragmentManager manager, @StringRes int textId) {
        // Returns early when state is saved, so the commit below never lands after
        // onSaveInstanceState. It also returns early when a dialog is already present.
        if (manager == null || manager.isStateSaved() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEXT, textId);
        fragment.setArguments(args);
        // Back presses and outside taps can't close it, so only hideProgressDialog ends it.
        fragment.setCancelable(false);
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static void hideProgressDialog(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // A missing argument or a zero id leaves the dialog without a message.
        int textId = getArguments() == null ? 0 : getArguments().getInt(ARG_TEXT);
        if (textId != 0) {
            dialog.setMessage(getString(textId));
        }
        dialog.setIndeterminate(true);
        return dialog;
    }
}
