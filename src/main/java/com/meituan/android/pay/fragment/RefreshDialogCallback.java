/*
 * Dialog button callback whose click calls closeCurrentPager on the host PayDeskFragment, the same
 * action as CloseDialogCallback; the Dialog argument is not used.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class RefreshDialogCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;

    private RefreshDialogCallback(PayDeskFragment host) {
        this.host = host;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host) {
        return new RefreshDialogCallback(host);
    }

    @Override
    public final void onClick(Dialog dialog) {
        host.closeCurrentPager();
    }

}
