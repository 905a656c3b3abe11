/*
 * Desk component that lists combined-payment entries, one title/amount row per DetailMessage from
 * the payment data, inside the value-card combine section. hasContent reports content only for a
 * non-empty list. showView adds the tagged section, and updateView then fills its hint container,
 * so the container exists only after showView has run.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.DetailMessage;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;

import java.util.List;

public final class CombinePayView implements DeskComponent {

    private LinearLayout layout;
    private PaymentData paymentData;

    public CombinePayView(LinearLayout layout, PaymentData paymentData) {
        this.layout = layout;
        this.paymentData = paymentData;
    }

    @Override
    public final void updateView() {
        if (layout == null) {
            return;
        }
        // The section is made visible and filled only for a non-empty list; an empty or null list
        // leaves the layout unchanged.
        List<DetailMessage> combinePays = ComponentDataUtils.getCombinePays(paymentData);
        LinearLayout containerView = (LinearLayout) layout.findViewById(R.id.mpay__valuecard_combine_pay_hint);
        if (!CollectionUtils.isCollectionEmpty(combinePays)) {
            layout.setVisibility(View.VISIBLE);

            for (DetailMessage combinePay : combinePays) {
                // The layout is passed as parent only to build layout params; attachToRoot is
                // false because the row is added to containerView, not to the layout.
                View view = LayoutInflater.from(layout.getContext()).inflate(R.layout.paycommon__combine_pay_hint, layout, false);

                // Null entries are skipped, and their inflated row is never added.
                if (combinePay != null) {
                    TextView paymentName = (TextView) view.findViewById(R.id.combine_pay_name);
                    paymentName.setText(combinePay.getTitle());

                    TextView paymentAmount = (TextView) view.findViewById(R.id.combine_pay_amount);
                    paymentAmount.setText(combinePay.getMsg());

                    // Rows are appended after whatever the container already holds; nothing is
                    // removed first.
                    containerView.addView(view);
                }
            }
        }
    }

    @Override
    public final boolean hasContent() {
        List<DetailMessage> combinePays = ComponentDataUtils.getCombinePays(paymentData);
        return !CollectionUtils.isCollectionEmpty(combinePays);
    }

    @Override
    public final void hideView() {
        ViewUtils.hideTaggedView(layout, R.id.mpay__desk_value_card_combine_view);
    }

    @Override
    public final void showView() {
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_value_card_combine_view, R.layout.mpay__valuecard_combine_pay);
    }
}
