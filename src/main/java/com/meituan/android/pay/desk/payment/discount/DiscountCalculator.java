/*
 * Stateless static helpers that turn a pay type's promotion data into amounts and lookups for the
 * standard cashier. Most amount methods read labels through getPromotions and hand them to
 * PromotionUtils for counting or summing. buildPayAmount chains getTotalAmount and computeDiscount
 * into a ReduceAmount, while findSelectedItem and findFirstSelectedItem locate float infos by
 * float type. Nothing is kept between calls; syncDiscountAmounts is the one method here that
 * writes into objects it is given.
 */
package com.meituan.android.pay.desk.payment.discount;

import android.text.TextUtils;

import com.dianping.nvnetwork.util.PromotionUtils;
import com.meituan.android.neohybrid.protocol.utils.NeoHybridDeviceInfo;
import com.meituan.android.pay.common.payment.bean.CreditPayItem;
import com.meituan.android.pay.common.payment.bean.FloatInfo;
import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.pay.common.payment.bean.PayTypeConfig;
import com.meituan.android.pay.common.payment.bean.PayTypeItem;
import com.meituan.android.pay.common.payment.bean.ReduceAmount;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.data.PayTypeCommon;
import com.meituan.android.pay.common.payment.utils.PaymentUtils;
import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.pay.common.selectdialog.bean.PayTypeListPage;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.paybase.utils.AmountFormatUtils;
import com.meituan.android.paybase.utils.CashAmountArithUtils;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DiscountCalculator {

    /**
     * A detail matches only when its label type is not "total", its item type equals filterType,
     * and its switch flag exists with a noBalance of 1 or 2; item must be non-null. Example: item
     * type "discount" with noBalance 2 matches "discount", but noBalance 0 does not.
     */
    public static boolean isMatchingDiscount(PromotionDetail item, String filterType) {
        return !TextUtils.equals(item.getLabelType(), "total")
                && TextUtils.equals(item.getItemType(), filterType)
                && item.getSwitchFlag() != null
                && isValidDiscountType(item.getSwitchFlag().getNoBalance());
    }

    /**
     * Returns zero unless originalPrice exceeds finalPrice. Above the cap finalPrice + maxDiscount
     * it returns maxDiscount. Otherwise it returns originalPrice - finalPrice - 0.01 for a
     * positive finalPrice, or the whole originalPrice when finalPrice is zero or less. Examples:
     * (100, 10, 50) gives 10; (55, 10, 50) gives 4.99; (5, 10, 0) gives 5; (40, 10, 50) gives 0.
     */
    public static BigDecimal computeDiscount(float originalPrice, float maxDiscount, BigDecimal finalPrice) {
        BigDecimal result = CashAmountArithUtils.toBigDecimal(0);
        if (CashAmountArithUtils.compareNumbers(originalPrice, (Number) finalPrice) > 0) {
            BigDecimal cap = CashAmountArithUtils.add2(finalPrice, maxDiscount);
            if (CashAmountArithUtils.compareNumbers(Float.valueOf(originalPrice), (Number) cap) > 0) {
                result = CashAmountArithUtils.toBigDecimal(Float.valueOf(maxDiscount));
            } else if (CashAmountArithUtils.compareNumbers(finalPrice, (Number) 0) > 0) {
                result = CashAmountArithUtils.subtract2(CashAmountArithUtils.subtract2(Float.valueOf(originalPrice), finalPrice), 0.01d);
            } else {
                result = CashAmountArithUtils.toBigDecimal(Float.valueOf(originalPrice));
            }
        }
        return result;
    }

    /**
     * Flattens every label's details into one new list, using getLabels without the fallback that
     * getPromotions applies. Returns null, not an empty list, when item is null or has no labels.
     * Labels without details add nothing.
     */
    public static ArrayList<PromotionDetail> collectPromotionItems(PayTypeCommon item ) {
        ArrayList<PromotionDetail> discounts = null;
        if (item != null && !CollectionUtils.isCollectionEmpty(item.getLabels())) {
            List<PromotionLabel> promotions = item.getLabels();
            if (!CollectionUtils.isCollectionEmpty(promotions)) {
                discounts = new ArrayList<>();
                for (PromotionLabel promotion : promotions) {
                    if (!CollectionUtils.isCollectionEmpty(promotion.getDetails())) {
                        discounts.addAll((ArrayList) promotion.getDetails());
                    }
                }
            }
        }
        return discounts;
    }

    /**
     * Returns 0 unless rawInfo is non-null and the item is a PayMethodItem whose second-float-type
     * float info has a reward placeholder. Only then are rewards counted over the labels from
     * getPromotions.
     */
    public static int countDiscounts(StandardDeskPayInfo rawInfo, PayTypeCommon item) {
        FloatInfo chosen = findSelectedItem(item);
        if (chosen == null || !chosen.hasRewardPlaceholder()) {
            return 0;
        } else if (!(item instanceof PayMethodItem) || rawInfo == null) {
            return 0;
        }
        List<PromotionLabel> promotions = getPromotions(item);
        return PromotionUtils.countRewards(promotions);
    }

    /**
     * Starts from 0.00 and adds the discount amount read from the item's discounts, so a null item
     * yields 0.00.
     */
    private static BigDecimal getBaseAmount(PayTypeCommon paymentItem) {
        BigDecimal zero = CashAmountArithUtils.toBigDecimal("0.00");
        if (paymentItem != null) {
            return CashAmountArithUtils.add2(zero, Float.valueOf(NeoHybridDeviceInfo.getDiscountAmount(paymentItem.getDiscounts())));
        }
        return zero;
    }

    /**
     * Returns null when PaymentUtils.logPaymentBean rejects the item. Otherwise the bean's reduce
     * stays 0 unless data has a balance-combine config whose switch is on; then computeDiscount
     * runs against getTotalAmount. data must be non-null, since getBalanceCombine is called on it
     * directly.
     */
    public static ReduceAmount buildPayAmount(float originalAmount, StandardDeskPayInfo data, PayTypeCommon item) {
        ReduceAmount bean = null;
        if (PaymentUtils.logPaymentBean(item)) {
            bean = new ReduceAmount();
            BigDecimal discountValue = CashAmountArithUtils.toBigDecimal(0);
            BigDecimal payAmount = getTotalAmount(data, item);
            PayTypeConfig combine = data.getBalanceCombine();
            if (combine != null && PaymentUtils.logPaymentBean(item)) {
                if (combine.getSwitchStatus()) {
                    discountValue = computeDiscount(originalAmount, 0.0F, payAmount);
                }
            }
            bean.setReduce(discountValue.floatValue());
        }
        return bean;
    }

    /**
     * For a PayMethodItem, the result is PromotionUtils.sumDiscount over the labels from
     * getPromotions, and data serves only as a null gate that yields 0. Any other type falls back
     * to getBaseAmount.
     */
    public static BigDecimal getTotalAmount(StandardDeskPayInfo data, PayTypeCommon item) {
        BigDecimal result = BigDecimal.valueOf(0);
        if (item instanceof PayMethodItem) {
            if (data != null) {
                List<PromotionLabel> promotions = getPromotions(item);
                result = PromotionUtils.sumDiscount(promotions);
            }
        } else {
            result = getBaseAmount(item);
        }
        return result;
    }

    /**
     * Same branching as getTotalAmount, but sums through PromotionUtils.sumAmount, passing flag
     * through unchanged.
     */
    public static BigDecimal getAmountWithFlag(StandardDeskPayInfo mRawData, PayTypeCommon item, boolean flag) {
        BigDecimal result = BigDecimal.valueOf(0);
        if (item instanceof PayMethodItem) {
            if (mRawData != null) {
                List<PromotionLabel> promotions = getPromotions(item);
                result = PromotionUtils.sumAmount(promotions, flag);
            }
        } else {
            result = getBaseAmount(item);
        }
        return result;
    }

    public static boolean isValidDiscountType(int flag) {
        return flag == 1 || flag == 2;
    }

    /**
     * Uses the item's own labels. Only when those are empty and the item is a PayMethodCommon does
     * it switch to the fallback labels. paymentItem must be non-null.
     */
    public static List<PromotionLabel> getPromotions(PayTypeCommon paymentItem) {
        List<PromotionLabel> promotions = paymentItem.getLabels();
        if (CollectionUtils.isCollectionEmpty(promotions) && (paymentItem instanceof PayMethodCommon)) {
            promotions = ((PayMethodCommon) paymentItem).getFallbackLabels();
        }
        return promotions;
    }

    /**
     * Subtracts the balance's discount amount, or 0.00 when balance is null, and clamps negatives
     * to zero. Example: 10.00 minus 3.50 gives 6.50; 2.00 minus 3.50 gives 0.0.
     */
    public static BigDecimal calculateRemaining(float currentIndex, PromotionNoBalance balance) {
        BigDecimal result = CashAmountArithUtils.subtract2(BigDecimal.valueOf(currentIndex), balance != null ? CashAmountArithUtils.toBigDecimal(Float.valueOf(NeoHybridDeviceInfo.getDiscountAmount(balance))) : CashAmountArithUtils.toBigDecimal("0.00"));
        if (CashAmountArithUtils.compareNumbers(result, (Number) 0) <= 0) {
            result = BigDecimal.valueOf(0.0d);
        }
        return result;
    }

    /**
     * Only a PayMethodItem is searched. Any other type, including null, returns null.
     */
    public static FloatInfo findSelectedItem(PayTypeCommon item) {
        if (item instanceof PayMethodItem) {
            List<FloatInfo> infos = ((PayMethodItem) item).getFloatInfos();
            return findChosenItem(infos);
        }
        return null;
    }

    /**
     * Returns the first entry whose isSecondFloatType is true, or null for an empty list or no
     * match. Each entry is dereferenced, so entries must be non-null.
     */
    public static FloatInfo findChosenItem(List<FloatInfo> data) {
        if (!CollectionUtils.isCollectionEmpty((List) data)) {
            for (FloatInfo item : data) {
                if (item.isSecondFloatType()) {
                    return item;
                }
            }
        }
        return null;
    }

    public static void requireCashierPayType(PayTypeCommon item) {
        if (item instanceof PayMethodItem) {
            PayMethodItem payTypeItem = ((PayMethodItem) item);
        }
    }

    // Walks the promotion labels but always returns {null, 0.0f}.
    public static Object[] scanPromotionLabels(StandardDeskPayInfo cashierData, List<CreditPayItem> orderPay) {
        List<PayMethodItem> mStandardRecommend = cashierData.getRecommendPaytype();
        Object[] result = new Object[2];
        if (!CollectionUtils.isCollectionEmpty(orderPay)) {
            for (PayTypeItem currentPayment : orderPay) {
                if (currentPayment != null) {
                    List<PromotionLabel> promotionLabels = currentPayment.getLabels();
                    if (!CollectionUtils.isCollectionEmpty(promotionLabels)) {
                        for (PromotionLabel promotionLabel : promotionLabels) {
                            if (promotionLabel != null && !CollectionUtils.isCollectionEmpty(promotionLabel.getDetails())) {
                            }
                        }
                    }
                }
            }
        }
        if (!CollectionUtils.isCollectionEmpty(mStandardRecommend)) {
            for (PayTypeItem currentPayment : mStandardRecommend) {
                if (currentPayment == null) {
                    continue;
                }
                List<PromotionLabel> promotionLabels = currentPayment.getLabels();
                if (!CollectionUtils.isCollectionEmpty(promotionLabels)) {
                    for (PromotionLabel promotionLabel : promotionLabels) {
                        if (promotionLabel != null) {
                            if (!CollectionUtils.isCollectionEmpty(promotionLabel.getDetails())) {

                            }
                        }
                    }
                }
            }
        }
        result[0] = null;
        result[1] = Float.valueOf(0.0f);
        return result;
    }

    /**
     * Searches orderPay first, then the recommended pay types, and returns [payMethod, floatInfo]
     * for the first first-float-type float info found. With no match, both slots stay null.
     * costSectionData must be non-null whenever orderPay yields no match.
     */
    public static Object[] findFirstSelectedItem(StandardDeskPayInfo costSectionData, List<CreditPayItem> orderPay) {
        Object[] result = new Object[2];
        if (!CollectionUtils.isCollectionEmpty(orderPay)) {
            for (PayMethodItem temp : orderPay) {
                if (temp == null) {
                    continue;
                }
                List<FloatInfo> infos = temp.getFloatInfos();
                if (!CollectionUtils.isCollectionEmpty(infos)) {
                    for (FloatInfo inner : infos) {
                        if (inner.isFirstFloatType()) {
                            result[0] = temp;
                            result[1] = inner;
                            return result;
                        }
                    }
                }
            }
        }
        List<PayMethodItem> standardRecommend = costSectionData.getRecommendPaytype();
        if (!CollectionUtils.isCollectionEmpty(standardRecommend)) {
            for (PayMethodItem temp : standardRecommend) {
                if (temp == null) {
                    continue;
                }
                List<FloatInfo> infos = temp.getFloatInfos();
                if (!CollectionUtils.isCollectionEmpty(infos)) {
                    for (FloatInfo inner : infos) {
                        if (inner.isFirstFloatType()) {
                            result[0] = temp;
                            result[1] = inner;
                            return result;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns "0.00" for an empty list. Otherwise it sums the display discounts of details that
     * isMatchingDiscount accepts for "discount". Example: 1.50 plus a 2.00 detail labelled "total"
     * sums to 1.50 before formatting.
     */
    public static String formatTotalDiscount(ArrayList<PromotionDetail> allDetails) {
        if (CollectionUtils.isCollectionEmpty(allDetails)) {
            return "0.00";
        }
        BigDecimal value = new BigDecimal("0.00");
        for (PromotionDetail item : allDetails) {
            if (isMatchingDiscount(item, "discount")) {
                value = CashAmountArithUtils.add2(value, item.getDisplayDiscount());
            }
        }
        return AmountFormatUtils.formatAmount(value.doubleValue());
    }

    /**
     * Returns false unless data, its list page and that page's check config are all present.
     */
    public static boolean isSelectDialogChecked(StandardDeskPayInfo data) {
        if (data != null) {
            PayTypeListPage dialog = data.getPaytypeListPage();
            if (dialog != null && dialog.getCheckConfig() != null) {
                return dialog.getCheckConfig().isChecked();
            }
        }
        return false;
    }

    /**
     * Copies noBalance values from discountDetails onto same-code details inside the item's own
     * labels, modifying them in place. The first equal code ends the search, even when a switch
     * flag is null there, so later duplicates are ignored. Example: a local detail coded A with
     * noBalance 2 changes the item's A detail from 1 to 2.
     */
    public static void syncDiscountAmounts(PayTypeCommon payMethod, ArrayList<PromotionDetail> discountDetails) {
        if (payMethod != null) {
            if (!CollectionUtils.isCollectionEmpty(payMethod.getLabels())) {
                if (!CollectionUtils.isCollectionEmpty(discountDetails)) {
                    Iterator labelIterator = payMethod.getLabels().iterator();
                    while (labelIterator.hasNext()) {
                        PromotionLabel promotionLabel = (PromotionLabel) labelIterator.next();
                        if (!CollectionUtils.isCollectionEmpty(promotionLabel.getDetails())) {
                            List<PromotionDetail> promotionDetailList = promotionLabel.getDetails();
                            if (!CollectionUtils.isCollectionEmpty(promotionDetailList) && !CollectionUtils.isCollectionEmpty(discountDetails)) {
                                Iterator detailIterator = promotionDetailList.iterator();
                                while (detailIterator.hasNext()) {
                                    PromotionDetail promotionDetail = (PromotionDetail) detailIterator.next();
                                    Iterator localIterator = discountDetails.iterator();
                                    while (localIterator.hasNext()) {
                                        PromotionDetail localDetail = (PromotionDetail) localIterator.next();
                                        if (TextUtils.equals(promotionDetail.getCode(), localDetail.getCode())) {
                                            if (promotionDetail.getSwitchFlag() != null && localDetail.getSwitchFlag() != null) {
                                                promotionDetail.getSwitchFlag().setNoBalance(localDetail.getSwitchFlag().getNoBalance());
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Checks only the item's own labels, without the fallback labels that getPromotions uses;
     * paymentItem must be non-null.
     */
    public static boolean isEmptyPromotions(PayTypeCommon paymentItem) {
        return !PromotionUtils.hasItems(paymentItem.getLabels());
    }
}
