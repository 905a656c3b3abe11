/*
 * Wraps opening the pay result URL as a runnable. run reads pay_result_url from the stored JSON
 * string and opens it through NvlbUtils for a result on the adapter's activity, so the reply comes
 * back as an activity result carrying request code 682.
 */
package com.meituan.android.cashier.mtpay;

import com.dianping.nvlbservice.NvlbUtils;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.TryUtils;
import com.meituan.android.payrouter.remake.router.adapter.AbstractRouterAdapter;

final class PayResultUrlRunnable implements TryUtils.ThrowingRunnable {
    private final MTPayComponentRouterAdapter adapter;
    private final String payResultJson;

    private PayResultUrlRunnable(MTPayComponentRouterAdapter adapter, String payResultJson) {
        this.adapter = adapter;
        this.payResultJson = payResultJson;
    }

    public static TryUtils.ThrowingRunnable create(MTPayComponentRouterAdapter adapter, String payResultJson) {
        return new PayResultUrlRunnable(adapter, payResultJson);
    }

    @Override
    public final void run() {
        // The adapter is read through its AbstractRouterAdapter type to reach getActivity2.
        AbstractRouterAdapter abstractRouterAdapter = this.adapter;
        NvlbUtils.openUrlForResult(abstractRouterAdapter.getActivity2(), JsonParams.fromJson(this.payResultJson).getString("pay_result_url"), 682);
    }
}
