package com.meituan.android.pay.desk.component.discount;

import com.dianping.nvnetwork.util.PromotionUtils;
import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.common.promotion.bean.PromotionFlags;
import com.meituan.android.pay.desk.component.bean.standardcomponent.PayTypeItem;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.data.DeskData;
import com.meituan.android.pay.desk.payment.discount.DiscountCalculator;
import com.meituan.android.paybase.utils.CashAmountArithUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The discount sums of the pay desk blocks: which promotions a method offers, which discount panel
 * the desk shows, and how a balance-combined payment splits the amount.
 */
public final class DiscountUtils {

    private DiscountUtils() {
    }

    /** The promotion details of the chosen method, or null without any. */
    public static ArrayList<PromotionDetail> getPromotions(PayDataCommon payData, PayMethodCommon method) {
        return DiscountCalculator.collectPromotionItems(method);
    }

    /** The desk answered the promotion flags, so it shows the newer action panel. */
    public static boolean isNewDiscountLayout(DeskData data) {
        return flags(data) != null;
    }

    /** The newer panel shows only when the server asks to show the reduced amount. */
    public static boolean isShowDiscountPanel(DeskData data) {
        PromotionFlags flags = flags(data);
        return flags != null && flags.isShowPayReduce();
    }

    private static PromotionFlags flags(DeskData data) {
        return data == null || data.getComponent() == null ? null : data.getComponent().getAbTest();
    }

    /**
     * What is left to pay after the other method's promotions (their real discounts): the order
     * money less them, never below 0.
     */
    public static float computeBalanceRatio(StandardComponent component, float orderMoney, PayTypeItem other) {
        BigDecimal discount = other == null ? BigDecimal.ZERO
                : PromotionUtils.sumAmount(DiscountCalculator.getPromotions(other), true);
        BigDecimal payable = CashAmountArithUtils.subtract2(orderMoney, discount);
        return payable.signum() < 0 ? 0f : payable.floatValue();
    }

    /**
     * The balance's share of a combined payment, in cents: the whole balance, at most what is left
     * to pay.
     */
    public static BigDecimal computeBalanceAmount(float balance, StandardComponent component, PayTypeItem other) {
        float payable = computeBalanceRatio(component, component.getOrderMoney(), other);
        return CashAmountArithUtils.add2(0, Math.min(balance, payable));
    }
}
