/*
 * Click handler for the promotion dialog's confirm button. It logs a click event with the owning
 * fragment's cid, the fragment's entry page and the dialog's unique id, then cancels the dialog.
 */
package com.meituan.android.pay.desk.component.fragment;

import android.view.View;

import com.meituan.android.paybase.common.analyse.AnalyseReporter;
import com.meituan.android.pay.common.analyse.PayAnalytics;

final class ConfirmAnalyseClickListener implements View.OnClickListener {
    private final PromotionDialogFragment.PromotionDialog owner;

    private ConfirmAnalyseClickListener(PromotionDialogFragment.PromotionDialog owner){
        this.owner = owner;
    }

    public static View.OnClickListener create(PromotionDialogFragment.PromotionDialog owner){
        return new ConfirmAnalyseClickListener(owner);
    }

    @Override
    public final void onClick(View v) {
        PromotionDialogFragment.PromotionDialog dialog = this.owner;
        // this$0 is the fragment that owns the dialog
        String cid = PromotionDialogFragment.getCid(dialog.this$0);
        AnalyseReporter.MapBuilder builder = new AnalyseReporter.MapBuilder();
        builder.add("entry_page", dialog.this$0.entryPage);
        PayAnalytics.logClick(cid, "b_pay_ic1veb3g_mc",
                "新权益聚合页点击确认按钮", builder.build(), dialog.getUniqueId());
        // Cancelling comes after logging, so the event is sent even though the dialog closes on
        // the same click; confirming ends the dialog the same way a cancel does.
        dialog.cancel();
    }
}
