/*
 * Wraps an androidx DialogFragment and its FragmentManager so a permission dialog can be shown and
 * dismissed through DialogHandle. show first removes any dialog still registered under this
 * class's tag, then shows the new one and returns the controller as the handle. dismiss acts only
 * while the dialog is attached. Its tag differs from the platform controller's.
 */
package com.sankuai.common.utils.permissionner.dialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

/**
 * Shows and dismisses a permission dialog built on androidx.fragment.app.DialogFragment.
 */
public final class SupportDialogController implements DialogHandle {

    /**
     * Held weakly so the controller never keeps the dialog or the host alive; after collection,
     * show returns null and dismiss is a no-op.
     */
    private final WeakReference<DialogFragment> fragmentRef;
    private final WeakReference<FragmentManager> managerRef;
    private final String tag;

    public SupportDialogController(@NonNull DialogFragment fragment, @NonNull FragmentManager manager) {
        fragmentRef = new WeakReference<>(fragment);
        managerRef = new WeakReference<>(manager);
        // Shared by all instances, which lets a new show find a dialog left by an earlier request
        // on the same manager.
        tag = "permissionner_dialog_for_support_fragment";
    }

    /**
     * Gives back this on success, or null when a reference is gone or the removal or show throws.
     */
    public final DialogHandle show() {
        final DialogFragment fragment = fragmentRef.get();
        final FragmentManager manager = managerRef.get();
        if (fragment == null || manager == null) {
            return null;
        }
        try {
            // Remove a dialog left over from an earlier request before showing the new one
            final Fragment fragmentByTag = manager.findFragmentByTag(tag);
            if (null != fragmentByTag) {
                final FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragmentByTag);
                // Commits even after the host's state was saved, where commit would throw.
                transaction.commitAllowingStateLoss();
            }
            fragment.show(manager, tag);
            return this;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void dismiss() {
        DialogFragment fragment = fragmentRef.get();
        // No manager means the dialog is not added, so nothing is dismissed.
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        try {
            // Swallowing failures keeps dismiss from ever throwing to the caller.
            fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
            // ignore
        }
    }
}
