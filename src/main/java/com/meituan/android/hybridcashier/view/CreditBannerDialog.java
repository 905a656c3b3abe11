package com.meituan.android.hybridcashier.view;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.hybridcashier.view.bean.CreditBannerInfo;
import com.meituan.android.paybase.dialog.PayDialog;

/**
 * Shows a credit banner over the hybrid cashier: its title and text, and one button that closes
 * it.
 */
public final class CreditBannerDialog {
    private final Activity activity;
    private final CreditBannerInfo info;

    public CreditBannerDialog(Activity activity, CreditBannerInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void show() {
        String button = TextUtils.isEmpty(info.getButtonText()) ? "知道了" : info.getButtonText();
        new PayDialog.Builder(activity).setTitle(info.getTitle()).setMessage(info.getContent())
                .setPositiveButton(button, null).build().show();
    }
}
