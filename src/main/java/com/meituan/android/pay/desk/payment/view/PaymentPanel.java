package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.utils.AmountFormatUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The discount panel of the pay desk: the total discount of the chosen method and one row a
 * promotion (its name and amount). A tap on the total opens the promotion details.
 */
public class PaymentPanel extends LinearLayout {

    /** Gets a tap on the panel. */
    public interface ClickCallback {
        void onClick();
    }

    /** Gets a tap on the discount line: the caller shows the promotion details. */
    public interface OnDetailClickListener extends ClickCallback {
    }

    /** The name the cashier's listeners use for a tap on the panel. */
    public interface OnClickListener extends ClickCallback {
    }

    ClickCallback clickCallback;

    private final View discountRow;
    private final TextView discountView;
    private final LinearLayout itemsView;

    public PaymentPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.mpay__payment_panel, this);
        discountRow = findViewById(R.id.mpay__panel_discount_row);
        discountView = findViewById(R.id.mpay__panel_discount);
        itemsView = findViewById(R.id.mpay__panel_items);
        discountRow.setOnClickListener(new FieldClickListener(this));
    }

    public void setAllViewVisibility(int visibility) {
        setVisibility(visibility);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    /** The total discount ("5" shows -¥5); none hides the line. */
    public void setDiscount(String discount) {
        discountRow.setVisibility(TextUtils.isEmpty(discount) ? GONE : VISIBLE);
        discountView.setText(TextUtils.isEmpty(discount) ? null : getContext().getString(R.string.mpay__discount_amount, discount));
    }

    /**
     * One row a promotion. The params are those the promotion pages get (pay type, order money);
     * the rows show none of them.
     */
    public void setDiscountItems(List<PromotionDetail> items, HashMap<String, String> params) {
        itemsView.removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (PromotionDetail item : items) {
            if (item == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.mpay__discount_item, itemsView, false);
            ((TextView) row.findViewById(R.id.mpay__discount_item_name)).setText(item.getLabelHead());
            ((TextView) row.findViewById(R.id.mpay__discount_item_amount)).setText(getContext().getString(
                    R.string.mpay__discount_amount, AmountFormatUtils.formatAmount(item.getDisplayDiscount())));
            itemsView.addView(row);
        }
    }

    public void setOnClickDiscountDetail(OnDetailClickListener listener) {
        this.clickCallback = listener;
    }
}
