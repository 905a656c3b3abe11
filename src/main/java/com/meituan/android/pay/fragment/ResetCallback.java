/*
 * Dialog button callback that resets the pay desk by passing its captured PayDeskFragment to the
 * static PayDeskFragment.resetPayDesk; the dialog argument goes unused.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class ResetCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;

    private ResetCallback(PayDeskFragment host) {
        this.host = host;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host) {
        return new ResetCallback(host);
    }

    @Override
    public final void onClick(Dialog dialog) {
        PayDeskFragment.resetPayDesk(host);
    }

}
