/*
 * Reacts to the floating marketing guide: it shows or hides the fragment's marketing view,
 * animating when the fragment supplies animations, and applies a payment method picked from the
 * guide. Hiding gives the fragment's hide animation the shared hide listener, which sets the view
 * GONE when it ends; showing detaches a running animation's listener again.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.dianping.base.push.pushservice.PayTypeUtils;
import com.meituan.android.cashier.R;
import com.meituan.android.cashier.widget.CashierMarketingGuideFloatView;
import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.pay.utils.PayMethodUtils;

final class MarketingGuideListener implements CashierMarketingGuideFloatView.OnGuideListener {
    final CashierFragment fragment;

    MarketingGuideListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShowChanged(boolean show) {
        // Nothing happens before the fragment has a view or while no marketing view exists.
        if (this.fragment.getView() != null && this.fragment.marketingView != null) {
            View view = this.fragment.marketingView;
            if (show) {
                // Showing works in three cases. A visible discount view is hidden at once. An
                // already visible marketing view has its running animation's listener detached, so
                // the hide listener cannot set it GONE. A GONE view animates in.
                LinearLayout linearLayout = (LinearLayout) this.fragment.getView().findViewById(R.id.cashier__discount_view);
                if (linearLayout.getVisibility() == View.VISIBLE) {
                    linearLayout.setVisibility(View.GONE);
                    linearLayout.clearAnimation();
                } else if (view.getVisibility() == View.VISIBLE) {
                    if (view.getAnimation() != null) {
                        view.getAnimation().setAnimationListener(null);
                        view.clearAnimation();
                    }
                } else if (view.getVisibility() == View.GONE && this.fragment.showAnimation != null) {
                    view.startAnimation(this.fragment.showAnimation);
                }
                // Set in every show case, so the view is visible even when no show animation was
                // started.
                view.setVisibility(View.VISIBLE);
            } else if (view.getVisibility() == View.VISIBLE) {
                // Without a hide animation the view is hidden at once instead.
                if (this.fragment.hideAnimation != null) {
                    this.fragment.hideAnimation.setAnimationListener(this.fragment.hideAnimationListener);
                    view.startAnimation(this.fragment.hideAnimation);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final void onPayMethodClick(PayMethodItem item) {
        // The item is selected before the fragment updates its pay method; credit and installment
        // items then also trigger refreshPayMethod.
        PayMethodUtils.select(item);
        CashierFragment.updatePayMethod(this.fragment, item);
        if (PayTypeUtils.isCreditPay(item.getPayType()) || PayTypeUtils.isInstallmentPay(item.getPayType())) {
            this.fragment.refreshPayMethod(item);
        }
    }
}
