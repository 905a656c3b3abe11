/*
 * Watches scrolling of the cashier page and, once the finance area is at least partly visible on
 * screen, reports an exposure event and unregisters the fragment's scroll listener.
 */
package com.meituan.android.cashier.fragment;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;

final class FinanceAreaScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final CashierFragment fragment;

    FinanceAreaScrollListener(CashierFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChanged() {
        Rect rect = new Rect();
        // getLocalVisibleRect returns true when any part of the view is visible and fills rect
        // with that part; rect itself is not read afterwards.
        if (fragment.cashierAreaView.getFinanceAreaView().getLocalVisibleRect(rect)) {
            AnalyseReporter.ParamsBuilder analyseParams = new AnalyseReporter.ParamsBuilder();
            analyseParams.add("page_style", "1");
            analyseParams.add("utm_source", "-999");
            // The page name is read from the fragment at the moment of reporting.
            MonitorReporter.reportView("b_pay_0w8ylr65_mv", "金融服务区域曝光", analyseParams.build(), this.fragment.getPageName());
            // Report the exposure only once.
            this.fragment.scrollView.getViewTreeObserver().removeOnScrollChangedListener(this.fragment.scrollChangedListener);
        }
    }
}
