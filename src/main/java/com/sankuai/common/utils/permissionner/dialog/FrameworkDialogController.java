/*
 * Wraps a platform DialogFragment and the FragmentManager that should host it, so a permission
 * dialog can be shown and later dismissed through the DialogHandle interface. show clears any
 * dialog still registered under the shared tag, then shows the new one and returns this controller
 * as the handle. dismiss closes the dialog only while it is still attached to a manager.
 */
package com.sankuai.common.utils.permissionner.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Shows and dismisses a permission dialog built on android.app.DialogFragment.
 */
public final class FrameworkDialogController implements DialogHandle {

    /**
     * Weak references keep the controller from holding the dialog or the host alive; once either
     * is collected, show returns null and dismiss does nothing.
     */
    private final WeakReference<DialogFragment> fragmentRef;
    private final WeakReference<FragmentManager> managerRef;
    private final String tag;

    public FrameworkDialogController(@NonNull DialogFragment fragment, @NonNull FragmentManager manager) {
        fragmentRef = new WeakReference<>(fragment);
        managerRef = new WeakReference<>(manager);
        // Every instance uses this same tag, so show finds and removes a dialog left by an earlier
        // controller on the same manager.
        tag = "permissionner_dialog_for_fragment";
    }

    /**
     * Returns this as the handle, or null if a reference was cleared or any step threw.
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
                // Allowing state loss lets the removal commit even after the host saved its state,
                // where a plain commit would throw.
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
        // A fragment with no manager is not added, so there is nothing to dismiss.
        if (fragment == null || fragment.getFragmentManager() == null) {
            return;
        }
        try {
            fragment.dismissAllowingStateLoss();
        } catch (Exception e) {
            // ignore
        }
    }
}
