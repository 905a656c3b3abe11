/*
 * Clickable text span for a promotion agreement: a tap opens the agreement URL in
 * WebViewDialogCloseActivity using the host PayFragment's context, and the span is drawn without
 * an underline.
 */
package com.meituan.android.pay.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose.WebViewDialogCloseActivity;

final class AgreementClickableSpan extends ClickableSpan {
    final PayFragment fragment;
    final PromotionAgreement promotion;

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after super, which applies the link styling, so only the underline is removed and
        // the link colour stays.
        ds.setUnderlineText(false);
    }

    AgreementClickableSpan(PayFragment fragment, PromotionAgreement promotion) {
        this.fragment = fragment;
        this.promotion = promotion;
    }

    @Override
    public final void onClick(@NonNull View widget) {
        WebViewDialogCloseActivity.launch(fragment.getContext(), promotion.getAgreementUrl());
    }
}
