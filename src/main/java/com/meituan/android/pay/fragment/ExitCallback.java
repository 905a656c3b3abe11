/*
 * Dialog button callback that exits the pay desk by calling the static PayDeskFragment.exitPayDesk
 * with the host captured in create; the dialog argument is unused.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import com.meituan.android.paybase.dialog.PayDialog;

final class ExitCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;

    private ExitCallback(PayDeskFragment host) {
        this.host = host;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host) {
        return new ExitCallback(host);
    }

    @Override
    public final void onClick(Dialog dialog) {
        PayDeskFragment.exitPayDesk(host);
    }

}
