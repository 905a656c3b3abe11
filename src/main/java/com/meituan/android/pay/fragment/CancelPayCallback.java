/*
 * Dialog button callback that cancels the payment through PayActivity.cancelWithMessage with the
 * host's activity, the mpay__cancel_msg8 text and the code -11023, the same call
 * CancelOrderCallback makes.
 */
package com.meituan.android.pay.fragment;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.meituan.android.pay.R;
import com.meituan.android.pay.activity.PayActivity;
import com.meituan.android.paybase.dialog.PayDialog;

final class CancelPayCallback implements PayDialog.OnClickListener {
    private final PayDeskFragment host;

    private CancelPayCallback(PayDeskFragment host) {
        this.host = host;
    }

    public static PayDialog.OnClickListener create(PayDeskFragment host) {
        return new CancelPayCallback(host);
    }

    @Override
    public final void onClick(Dialog dialog) {
        // The host is used only as a Fragment, for its activity and string lookup; the Dialog
        // passed in is not touched.
        Fragment fragment = host;
        PayActivity.cancelWithMessage(fragment.getActivity(), fragment.getString(R.string.mpay__cancel_msg8), -11023);
    }

}
