/*
 * Builds a fixed-width, non-cancelable dialog showing an order amount, a detail text and an
 * optional list of name/amount rows, with cancel and submit buttons. Everything is filled once in
 * the constructor from a MoneyDetailBean. Each button gets its own listener object, which first
 * notifies the given ActionListener, if there is one, and then dismisses the dialog.
 */
package com.meituan.android.pay.hellodialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.dianping.logreportswitcher.utils.DisplayUtils;
import com.meituan.android.pay.LayoutIds;
import com.meituan.android.pay.StyleIds;
import com.meituan.android.pay.ViewIds;
import com.meituan.android.pay.model.bean.MoneyDetailBean;
import com.meituan.android.pay.model.bean.MoneyDetailItemBean;
import com.meituan.android.paybase.utils.CashAmountArithUtils;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.List;

public final class DiscountDowngradeDialog extends Dialog {

    public static final int NONE = 0;

    /**
     * The caller is notified before the dialog is dismissed. A null ActionListener is allowed and
     * means both buttons only dismiss.
     */
    public interface ActionListener {

        void onSubmit();

        void onCancel();
    }

    public DiscountDowngradeDialog(Context context, MoneyDetailBean moneyDetailBean, ActionListener listener) {
        super(context, StyleIds.mpay__guide_dialog);
        View contentView = LayoutInflater.from(context).inflate(LayoutIds.mpay__discount_downgrade, null);
        // 300 dp is the fallback width, kept only when the window service is unavailable.
        int width = DisplayUtils.dp2px(context, 300.0F);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // Otherwise the width is 83.3% of the default display width, truncated; for example, a
            // 1080 px screen gives 899 px.
            width = (int) (0.833 * windowManager.getDefaultDisplay().getWidth());
        }

        setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Because the dialog is not cancelable, the back key does not close it, and the user has
        // to press one of the two buttons.
        setCancelable(false);
        TextView realPrice = findViewById(ViewIds.mpay__real_price);
        realPrice.setText(CashAmountArithUtils.toBigDecimal(moneyDetailBean.getOrderMoney()).toString());
        TextView discount = findViewById(ViewIds.mpay__discount_downgrade_tip);
        discount.setText(moneyDetailBean.getDetailText());
        LinearLayout container = findViewById(ViewIds.mpay__discount_downgrade_combine_detail_container);
        List<MoneyDetailItemBean> items = moneyDetailBean.getMoneyDetail();
        // A row is added only for each non-null item. However, the container is made visible
        // whenever the list is non-empty, even if every item was null.
        if (!CollectionUtils.isCollectionEmpty(items)) {
            for (MoneyDetailItemBean item : items) {
                View view = LayoutInflater.from(getContext()).inflate(LayoutIds.mpay__discount_downgrade_combine_detail, null);
                if (item != null) {
                    TextView name = view.findViewById(ViewIds.mpay__discount_downgrade_combine_pay_name);
                    name.setText(item.getName());
                    TextView value = view.findViewById(ViewIds.mpay__discount_downgrade_combine_pay_amount);
                    value.setText(item.getAmount());
                    container.addView(view);
                }
            }

            container.setVisibility(View.VISIBLE);
        }

        // A custom typeface, when one is returned, is applied to the price and the money symbol
        // only.
        Typeface typeface = CodeLogUtils.getTypeface(getContext());
        if (typeface != null) {
            realPrice.setTypeface(typeface);
            TextView moneySymbol = findViewById(ViewIds.mpay__money_symbol);
            moneySymbol.setTypeface(typeface);
        }

        findViewById(ViewIds.mpay__dialog_cancel).setOnClickListener(CancelClickListener.create(this, listener));
        findViewById(ViewIds.mpay__discount_downgrade_submit_button).setOnClickListener(SubmitClickListener.create(this, listener));
    }

}
