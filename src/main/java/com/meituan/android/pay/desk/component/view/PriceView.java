/*
 * Desk component for the price block: it shows the amount to pay and, when that amount is lower
 * than the order price, the order price struck through. hasContent requires price data, and
 * showView adds the tagged price layout before updateView fills it.
 */
package com.meituan.android.pay.desk.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.codelog.Utils.CodeLogUtils;
import com.meituan.android.pay.desk.R;
import com.meituan.android.paybase.utils.CashAmountArithUtils;
import com.meituan.android.paybase.utils.MoneyUtils;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.data.ComponentData;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;
import com.meituan.android.pay.desk.component.data.PriceData;

public final class PriceView implements DeskComponent {

    private ComponentData data;

    private LinearLayout layout;

    public PriceView(LinearLayout layout, ComponentData data) {
        this.data = data;
        this.layout = layout;
    }

    @Override
    public final void updateView() {
        // priceData is dereferenced below without a null check; hasContent returns false when it
        // is null, which keeps ViewUtils.refreshComponent from calling this method.
        PriceData priceData = ComponentDataUtils.getPriceData(data);
        if (layout == null || layout.getContext() == null) {
            return;
        }
        Context context = layout.getContext();

        // A negative order price hides the whole price container; for example, an order price of
        // -1 shows no prices at all.
        if (priceData.getOrderPrice() < 0 ) {
            layout.findViewById(R.id.price_container).setVisibility(View.GONE);
        }else {
            layout.findViewById(R.id.price_container).setVisibility(View.VISIBLE);

            TextView orderPriceView = (TextView) layout.findViewById(R.id.order_price);
            TextView realPriceView = (TextView) layout.findViewById(R.id.real_price);

            // The custom typeface is optional. When it is null, the amount and the currency symbol
            // keep their default font.
            Typeface typeface = CodeLogUtils.getTypeface(context);
            if (typeface != null) {
                realPriceView.setTypeface(typeface);
                ((TextView) layout.findViewById(R.id.money_symbol)).setTypeface(typeface);
            }

            // The order price is treated as a discount display only when the real price compares
            // lower. For example, real 8.5 against order 10 gives a negative result, so the
            // original "10" is shown struck through. Equal prices hide it.
            boolean isDiscount = CashAmountArithUtils.compareNumbers(priceData.getRealPrice(), priceData.getOrderPrice()) < 0;
            if (isDiscount) {
                String priceString = context.getString(R.string.mpay__money_prefix) + MoneyUtils.formatAmount(priceData.getOrderPrice());
                SpannableString spannableString = new SpannableString(priceString);
                // The strikethrough covers the whole string, including the money prefix.
                spannableString.setSpan(new StrikethroughSpan(), 0, priceString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                orderPriceView.setText(spannableString);
                orderPriceView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the order-price slot still takes up space when
                // there is no discount.
                orderPriceView.setVisibility(View.INVISIBLE);
            }
            realPriceView.setVisibility(View.VISIBLE);
            // The real price is set without a prefix; the separate money_symbol view supplies the
            // currency mark.
            realPriceView.setText(MoneyUtils.formatAmount(priceData.getRealPrice()));
        }
    }

    @Override
    public final void hideView() {
        ViewUtils.hideTaggedView(layout, R.id.mpay__desk_order_price);
    }

    @Override
    public final void showView() {
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_order_price, R.layout.paycommon__price_layout);
    }

    @Override
    public final boolean hasContent() {
        return ComponentDataUtils.getPriceData(data) != null;
    }
}
