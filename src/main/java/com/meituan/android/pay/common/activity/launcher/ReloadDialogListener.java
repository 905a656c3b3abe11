/*
 * Handles the retry dialog's refresh button, which is always present, by calling reload. That
 * reloads the fragment if it is a ReloadObserver, increments loadCount and schedules
 * LoadFailureTask.
 */
package com.meituan.android.pay.common.activity.launcher;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class ReloadDialogListener implements PayDialog.OnClickListener {

    private final HybridBusinessInvocationLauncher launcher;

    @Override
    public final void onClick(Dialog dialog) {
        HybridBusinessInvocationLauncher.reload(launcher);
    }

    private ReloadDialogListener(HybridBusinessInvocationLauncher launcher) {
        this.launcher = launcher;
    }

    public static PayDialog.OnClickListener create(HybridBusinessInvocationLauncher launcher) {
        return new ReloadDialogListener(launcher);
    }
}
