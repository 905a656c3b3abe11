/*
 * Shows and hides a loading indicator as a dialog fragment registered under the tag "progress".
 * Both static helpers find it by that tag, so showing reuses one already present and hiding
 * reaches whichever was added. Both commit with state loss allowed, so they can run after the host
 * has saved its state.
 */
package com.sankuai.android.share.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sankuai.android.share.ShareLayoutRes;
import com.sankuai.android.share.ShareStyleRes;

public class ShareLoadingDialog extends DialogFragment {

    public static void showProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            // A fragment under the tag is reused only if it is a DialogFragment, otherwise a new
            // dialog is made; the add is skipped when the chosen fragment is already added.
            Fragment fragment = fragmentManager.findFragmentByTag("progress");
            if (fragment == null || !(fragment instanceof DialogFragment)) {
                fragment = new ShareLoadingDialog();
            }
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, "progress");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public static void hideProgressDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag("progress");
            // Dismisses only a DialogFragment currently added under the tag; a null manager or an
            // absent fragment does nothing.
            if (fragment != null && (fragment instanceof DialogFragment) && fragment.isAdded()) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 0 is STYLE_NORMAL, with ShareLoadingDialogFragment as its theme.
        setStyle(0, ShareStyleRes.ShareLoadingDialogFragment);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(ShareLayoutRes.share_common_loading, viewGroup, false);
    }
}
