/*
 * Dialog button callback that cancels payment from the PayDeskFragment's activity through
 * PayActivity.cancelWithMessage, passing the mpay__cancel_msg8 string and the code -11023.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.meituan.android.pay.R;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.dialog.PayDialog;

final class CancelOrderCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;

    private CancelOrderCallback(PayDeskFragment host) {
        this.host = host;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host) {
        return new CancelOrderCallback(host);
    }

    @Override
    public final void onClick(Dialog dialog) {
        // The host is read as a Fragment to reach getActivity and getString; the dialog argument
        // is not used.
        Fragment fragment = host;
        PayActivity.cancelWithMessage(fragment.getActivity(), fragment.getString(R.string.mpay__cancel_msg8), -11023);
    }

}
