package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.payment.discount.DiscountCalculator;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * The newer discount line of the pay desk: the one promotion's name (or how many apply) and the
 * total discount; a tap opens the promotion details.
 */
public class ActionPanel extends LinearLayout {

    /** Gets a tap on the line. */
    public interface ClickCallback {
        void onClick();
    }

    /** Gets a tap on the line: the caller shows the promotion details. */
    public interface OnDetailClickListener extends ClickCallback {
    }

    ClickCallback clickCallback;

    private final TextView titleView;
    private final TextView amountView;

    public ActionPanel(Context context) {
        super(context);
        inflate(context, R.layout.mpay__action_panel, this);
        titleView = findViewById(R.id.mpay__action_title);
        amountView = findViewById(R.id.mpay__action_amount);
        setOnClickListener(new ActionClickListener(this));
    }

    /** Clears the line and its tap, ready for another method's promotions. */
    public void reset() {
        titleView.setText(null);
        amountView.setText(null);
        clickCallback = null;
    }

    public void setDiscountItems(ArrayList<PromotionDetail> items) {
        if (CollectionUtils.isCollectionEmpty(items)) {
            reset();
            return;
        }
        titleView.setText(items.size() == 1 && items.get(0) != null ? items.get(0).getLabelHead()
                : getContext().getString(R.string.mpay__discount_count, items.size()));
        amountView.setText(getContext().getString(R.string.mpay__discount_amount,
                DiscountCalculator.formatTotalDiscount(items)));
    }

    public void setOnClickDiscountDetail(OnDetailClickListener listener) {
        this.clickCallback = listener;
    }
}
