package com.meituan.android.paycommon.lib;

/**
 * Callback types of the pay dialogs.
 */
public final class PayDialogs {

    private PayDialogs() {
    }

    /** Told when the user cancels a dialog. */
    public interface DialogCallback {
        void onCancel();
    }
}
