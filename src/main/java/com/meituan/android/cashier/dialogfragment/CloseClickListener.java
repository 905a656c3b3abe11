/*
 * Handles the close action of the half-screen dialog: each click reports a monitoring event tagged
 * with the presenter's page tag and then asks the presenter to cancel.
 */
package com.meituan.android.cashier.dialogfragment;

import android.view.View;

import com.dianping.nvnetwork.shark.monitor.util.MonitorReporter;

import java.util.HashMap;

final class CloseClickListener implements View.OnClickListener {

    private final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter;

    private CloseClickListener(final DcepHalfDialogFragment.DcepHalfDialogPresenter dcepHalfDialogPresenter) {
        this.presenter = dcepHalfDialogPresenter;
    }

    /**
     * The constructor is private, so this factory is the only way to build one; the presenter must
     * be non-null because onClick dereferences it.
     */
    public static View.OnClickListener create(final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter) {
        return new CloseClickListener(presenter);
    }

    @Override
    public final void onClick(final View view) {
        MonitorReporter.reportEvent("c_pay_h7g2fc35", "b_pay_vkfjg7dc_mc", "DCEP选择半弹窗-关闭",
                new HashMap<>(), 2, this.presenter.getPageTag());
        this.presenter.cancel();
    }
}
