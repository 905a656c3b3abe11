/*
 * Dialog button callback that calls closeCurrentPager on the host PayDeskFragment when pressed;
 * the Dialog passed in is not touched here.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class CloseDialogCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;

    private CloseDialogCallback(PayDeskFragment host) {
        this.host = host;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host) {
        return new CloseDialogCallback(host);
    }

    @Override
    public final void onClick(Dialog dialog) {
        host.closeCurrentPager();
    }

}
