package com.meituan.android.cashier.dialogfragment;

import android.view.View;

/**
 * Close-button handler for the DCEP half dialog, bound to the presenter it was created with.
 */
final class CloseClickListener implements View.OnClickListener {

    private final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter;

    private CloseClickListener(final DcepHalfDialogFragment.DcepHalfDialogPresenter dcepHalfDialogPresenter) {
        this.presenter = dcepHalfDialogPresenter;
    }

    public static View.OnClickListener create(final DcepHalfDialogFragment.DcepHalfDialogPresenter presenter) {
        return new CloseClickListener(presenter);
    }

    @Override
    public final void onClick(final View view) {
        com.dianping.nvnetwork.shark.monitor.util.f.p("c_pay_h7g2fc35", "b_pay_vkfjg7dc_mc", "DCEP选择半弹窗-关闭",
                com.dianping.nvnetwork.shark.monitor.util.f.k(), 2, this.presenter.getPageTag());
        // Cancel comes after the page tag is read, so the presenter must still be usable at click
        // time.
        this.presenter.cancel();
    }
}
