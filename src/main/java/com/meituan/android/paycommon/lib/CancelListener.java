/*
 * Adapts a PayDialogs.DialogCallback to a dialog cancel listener: create wraps the callback, and
 * each cancel of the dialog forwards to its onCancel, ignoring the dialog argument.
 */
package com.meituan.android.paycommon.lib;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener
{
    private final PayDialogs.DialogCallback callback;
    
    private CancelListener(final PayDialogs.DialogCallback callback) {
        this.callback = callback;
    }
    
    public static DialogInterface.OnCancelListener create(final PayDialogs.DialogCallback dialogCallback) {
        return (DialogInterface.OnCancelListener)new CancelListener(dialogCallback);
    }
    
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // A null callback passed to create fails only here, when the dialog is cancelled.
        this.callback.onCancel();
    }
}
