/*
 * Debounced click handler for a bank verification option: depending on the VerifyBankInfo, it
 * opens the bank's app through an ACTION_VIEW intent or opens its H5 page, then reports which
 * route was taken to PayFragment.handleBankInfoAction.
 */
package com.meituan.android.pay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dianping.nvlbservice.NvlbUtils;
import com.meituan.android.pay.R;
import com.meituan.android.pay.model.bean.VerifyBankInfo;
import com.meituan.android.paybase.dialog.DialogUtils;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paycommon.lib.widgets.DebouncedClickListener;

final class VerifyBankInfoClickListener extends DebouncedClickListener {
    final PayFragment fragment;
    final VerifyBankInfo bankInfo;

    @Override
    public final void onSafeClick(View v) {
        // Stays null when the info is neither an app jump nor a valid H5 entry, and null is then
        // passed on as the route.
        String t = null;
        if (bankInfo.isAppJump()) {
            try {
                Uri uri = Uri.parse(String.valueOf(bankInfo.getParams()
                        .get("url")));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                fragment.startActivity(it);
            } catch (Exception e) {
                DialogUtils.showToast(fragment.getActivity(), fragment.getString(R.string.mpay__model_d_error_toast));
                PayLogger.reportError("VerifyBankInfoFragment_addQuickBindButton", e.getMessage());
            }
            t = "app";
        } else if (bankInfo.isValidH5(bankInfo.getParams())) {
            NvlbUtils.openUrlWithDefaults(
                    fragment.getActivity(), String.valueOf(bankInfo.getParams().get("h5Url")));
            t = "h5";
        }

        PayFragment.handleBankInfoAction(fragment, bankInfo.getType(), t);
    }

    VerifyBankInfoClickListener(PayFragment fragment, VerifyBankInfo bankInfo) {
        this.fragment = fragment;
        this.bankInfo = bankInfo;
    }
}
