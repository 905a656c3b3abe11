/*
 * On click, reports an analysis event with the parameters given at creation and then opens the
 * stored URL from the fragment's activity.
 */
package com.meituan.android.cashier.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dianping.nvlbservice.NvlbUtils;
import com.meituan.android.paybase.common.analyse.AnalyseReporter;

import java.util.HashMap;

final class UrlClickListener implements android.view.View.OnClickListener {

    private final CashierFragment fragment;
    private final HashMap params;
    private final String url;

    private UrlClickListener(CashierFragment fragment, HashMap params, String url) {
        this.fragment = fragment;
        this.params = params;
        this.url = url;
    }

    public static android.view.View.OnClickListener create(CashierFragment fragment, HashMap params, String url) {
        return new UrlClickListener(fragment, params, url);
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        HashMap params = this.params;
        String url = this.url;
        // The event is reported before the URL is opened, so it is sent even if opening the URL
        // fails.
        AnalyseReporter.reportAnalysisPayEvent("b_hxOEn", params, 2, -1);
        NvlbUtils.openUrlWithDefaults(fragment.getActivity(), url);
    }
}
