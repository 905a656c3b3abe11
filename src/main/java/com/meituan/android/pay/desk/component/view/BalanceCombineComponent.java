/*
 * Desk component for combined payment, which splits the order between balance and one other pay
 * type. show inflates the hint view, and bind adds one row per combine pay type, tagging each
 * amount TextView with that type's unique key. fillBalanceCombine then finds those TextViews by
 * tag and writes the two amounts. hasData accepts exactly two combine pay types, and the static
 * fill method repeats that check itself.
 */
package com.meituan.android.pay.desk.component.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.base.push.pushservice.Utils;
import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.desk.R;
import com.meituan.android.pay.desk.component.DeskComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.PayTypeItem;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.data.ComponentDataUtils;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.component.discount.DiscountUtils;
import com.meituan.android.paybase.utils.CashAmountArithUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.widgets.PayLabelContainer;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * 组件：余额组合支付
 */

public final class BalanceCombineComponent implements DeskComponent {

    private LinearLayout layout;

    private PayDataCommon payData;

    public BalanceCombineComponent(LinearLayout layout, PayDataCommon payData) {
        this.layout = layout;
        this.payData = payData;
    }


    @Override
    public void bind() {
        if (layout != null && layout.getContext() != null) {
            // Rows are appended to this container and bind never clears it, so each call adds
            // another set of rows.
            LinearLayout combineLayout = (LinearLayout) layout.findViewById(R.id.balance_combine_pay_hint);
            List<PayTypeItem> list = ComponentDataUtils.getCombinePayTypes(payData);
            // Runs only for exactly two pay types, which also guarantees the list is non-null
            // here.
            if (hasData()) {
                PayTypeItem item;
                for (Iterator<PayTypeItem> iterator = list.iterator(); iterator.hasNext(); ) {
                    item = iterator.next();
                    // Inflated with attachToRoot false, so a row joins the container only through
                    // addView below; a null item is skipped after its row has already been
                    // inflated.
                    View combineHint = LayoutInflater.from(layout.getContext()).inflate(R.layout.paycommon__balance_combine_detail, layout, false);
                    if(item == null){
                        continue;
                    }
                    ((TextView)combineHint.findViewById(R.id.paycommon__combine_pay_name)).setText(item.getName());
                    ((TextView)combineHint.findViewById(R.id.paycommon__combine_pay_amount)).setTag(item.getPayTypeUniqueKey());
                    // The row's amount TextView now carries the pay type key as its tag, which is
                    // how fillBalanceCombine locates it with findViewWithTag.
                    combineLayout.addView(combineHint);

                    //标签
                    if(!Utils.isBalancePayType(item.getPayTypeUniqueKey())) {
                        // Only non-balance rows get label handling; balance rows keep the label
                        // container exactly as it was inflated.
                        DeskData.DataItem dataItem = new DeskData.DataItem();
                        dataItem.setPayData(payData);
                        dataItem.setPayType(item);
                        PayLabelContainer labelContainer = (PayLabelContainer) combineHint.findViewById(R.id.paycommon__bankcard_label_container);
                        // Non-empty labels replace any existing ones and show the container; a
                        // null or empty label list hides it.
                        if (!CollectionUtils.isCollectionEmpty(item.getLabels())) {
                            labelContainer.removeAllViews();
                            labelContainer.setVisibility(View.VISIBLE);
                            labelContainer.setLabels(item.getLabels());
                        } else {
                            labelContainer.setVisibility(View.GONE);
                        }
                    }
                }
                // Amounts are filled only after every row exists, because the lookup searches
                // layout by tag.
                fillBalanceCombine(layout, payData);

            }
        }
    }


    @Override
    public void hide() {
        // hide only hides the inner hint container; it does not touch the tagged view that show
        // added.
        if(layout == null){
            return;
        }
        LinearLayout combineLayout = (LinearLayout) layout.findViewById(R.id.balance_combine_pay_hint);
        if(combineLayout != null){
            combineLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void show() {
        ViewUtils.showTaggedView(layout, R.id.mpay__desk_balance_combine_view, R.layout.mpay__balance_combine_pay_hint);
    }

    @Override
    public boolean hasData() {
        List<PayTypeItem> list = ComponentDataUtils.getCombinePayTypes(payData);
        // A null list, an empty list, or a list of any size other than two gives false.
        return !CollectionUtils.isCollectionEmpty(list) && list.size() == 2;
    }

    /**
     * Writes the balance amount and the other pay type's amount into the TextViews found by pay
     * type tag. It returns without changes unless payData is a StandardComponent with exactly two
     * combine pay types.
     */
    public static void fillBalanceCombine(LinearLayout layout, PayDataCommon payData) {
        //组合支付
        if (layout == null || layout.getContext() == null || !(payData instanceof StandardComponent)) {
            return;
        }
        StandardComponent standardComponent = ((StandardComponent) payData);
        float orderMoney = standardComponent.getOrderMoney();
        List<PayTypeItem> list = standardComponent.getCombinePayTypeList();
        if (!CollectionUtils.isCollectionEmpty(list) && list.size() == 2) {
            PayTypeItem otherItem = null;
            TextView balanceTxt = null;
            TextView otherTxt = null;
            float balance = 0.0f;
            // Sorts the two items. The balance type supplies the balance value and its TextView,
            // and any other item becomes otherItem; if both items are balance types, otherItem
            // stays null.
            for (PayTypeItem item : list) {
                if (Utils.isBalancePayType(item.getPayTypeUniqueKey())) {
                    balanceTxt = layout.findViewWithTag(item.getPayTypeUniqueKey());
                    balance = item.getBalance();
                } else {
                    otherTxt = layout.findViewWithTag(item.getPayTypeUniqueKey());
                    otherItem = item;
                }
            }
            // The same computed balance amount is shown on the balance row and then subtracted for
            // the other row.
            BigDecimal uniMMBalanceAmount = DiscountUtils.computeBalanceAmount(balance, standardComponent, otherItem);
            if (balanceTxt != null) {
                balanceTxt.setText(String.format(layout.getContext().getString(R.string.mpay__balance_combine_name_ext), uniMMBalanceAmount));
            }
            if (otherTxt != null) {
                // The other row shows the computed ratio value minus the balance amount. For
                // example, a ratio result of 50.00 and a balance amount of 30.00 leave 20.00 for
                // the other pay type.
                float uniMMBalanceRatio = DiscountUtils.computeBalanceRatio(standardComponent, orderMoney, otherItem);
                otherTxt.setText(String.format(layout.getContext().getString(R.string.mpay__balance_combine_name_ext),
                        CashAmountArithUtils.subtract2(uniMMBalanceRatio, uniMMBalanceAmount)));
            }
        }
    }

}
