/*
 * Click listener for a promotion link: with a non-empty jumpUrl and an attached context it opens
 * the URL and reports a click event carrying the PayFragment's tracking fields; otherwise it sends
 * an empty-URL report instead.
 */
package com.meituan.android.pay.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dianping.nvlbservice.NvlbUtils;
import com.meituan.android.paybase.common.analyse.AnalyseUtils;
import com.meituan.android.paybase.common.analyse.cat.CatAnalytics;

final class JumpUrlClickListener implements View.OnClickListener {
    final PayFragment fragment;
    final String jumpUrl;

    @Override
    public final void onClick(View v) {
        // getContext returns null once the fragment is detached, so both conditions guard the open
        // call.
        if (!TextUtils.isEmpty(jumpUrl) && fragment.getContext() != null) {
            NvlbUtils.openUrlWithDefaults(fragment.getContext(), jumpUrl);
            // 埋点打入
            AnalyseUtils.AnalyseParams params = new AnalyseUtils.AnalyseParams();
            params.add("ext", fragment.extra);
            params.add("id_bindcard", fragment.bindCardId);
            params.add("entry", fragment.entry);
            params.add("trans_id", fragment.transId);
            AnalyseUtils.reportEvent("b_pay_9fhru22v_mc", params.build(), 2, -1);
        } else {
            // Also reached when the fragment has no context, not only when the URL is empty.
            CatAnalytics.report("urlIsNull", "营销-jumpUrl链接为空");
        }
    }

    JumpUrlClickListener(PayFragment fragment, String jumpUrl) {
        this.fragment = fragment;
        this.jumpUrl = jumpUrl;
    }
}
