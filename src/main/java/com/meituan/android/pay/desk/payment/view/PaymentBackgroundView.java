/*
 * Styles this LinearLayout as a rounded card from the pay info's theme map. bindData first resets
 * the margins, the padding, a vertical orientation and a white rounded background. When the map
 * holds a non-empty bg_color, it switches to that color with the marketing margins and bottom
 * padding. A color that fails to parse is logged and the white background comes back, with the
 * default margins and zero padding.
 */
package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;
import com.meituan.android.paybase.utils.DrawableUtils;

import java.util.HashMap;

public final class PaymentBackgroundView extends LinearLayout {
    public PaymentBackgroundView(Context context) {
        super(context);
    }

    private int getDimenOffset(@DimenRes int resId) {
        return getResources().getDimensionPixelOffset(resId);
    }

    private Drawable getDefaultBackground() {
        return DrawableUtils.createRoundRectDrawable(getRadius(), ContextCompat.getColor(getContext(), R.color.paybase__white));
    }

    private int getRadius() {
        return getResources().getDimensionPixelOffset(R.dimen.mpay__payment_background_radius);
    }

    private void setHorizontalMargin(@DimenRes int resId) {
        // Margins are applied only when the current layout params support them. With no params
        // yet, or plain LayoutParams, this does nothing.
        if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.leftMargin = getDimenOffset(resId);
            params.rightMargin = getDimenOffset(resId);
            setLayoutParams(params);
        }
    }

    public final void bindData(StandardDeskPayInfo mTTheme) {
        // Defaults are set on every bind, so a view rebound with a themeless info loses the
        // marketing margins and padding from an earlier bind.
        setHorizontalMargin(R.dimen.mpay__payment_background_horizontal_padding);
        setPadding(0, 0, 0, 0);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        setBackgroundCompat(getDefaultBackground());
        HashMap<String, Object> mTTheme2 = mTTheme.getMtpayTheme();
        if (mTTheme2 == null) {
            return;
        }
        if (mTTheme2.get("bg_color") == null || TextUtils.isEmpty(String.valueOf(mTTheme2.get("bg_color")))) {
            return;
        }
        String bgColor = String.valueOf(mTTheme2.get("bg_color"));
        try {
            // Color.parseColor throws on an unrecognized string. Because the margin and padding
            // changes come after it, they take effect only once parsing succeeds.
            setBackgroundCompat(DrawableUtils.createRoundRectDrawable(getRadius(), Color.parseColor(bgColor)));
            setHorizontalMargin(R.dimen.mpay__payment_background_marketing_horizontal_padding);
            setPadding(0, 0, 0, getDimenOffset(R.dimen.mpay__payment_background_marketing_bottom_padding));
        } catch (Exception e) {
            CatAnalytics.logError("MTPaymentBackgroundView", "背景颜色数据解析异常: " + bgColor);
            setBackgroundCompat(getDefaultBackground());
        }
    }

    private void setBackgroundCompat(Drawable background) {
        DrawableUtils.setViewBackground(this, background);
    }
}
