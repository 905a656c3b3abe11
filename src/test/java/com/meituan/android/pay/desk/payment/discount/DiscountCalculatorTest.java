package com.meituan.android.pay.desk.payment.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.google.gson.Gson;
import com.meituan.android.pay.common.payment.bean.PayMethodItem;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.utils.PaymentUtils;
import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * DiscountCalculator over a desk's pay info parsed from the cashdesk JSON: the
 * discounts of an item's promotion labels, the amount left after a balance reduce, the capped
 * discount and the default method of the full pay-type list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscountCalculatorTest {

    private static final String DESK = "{"
            + "\"balance_combine\":{\"pay_type\":\"balancepay\",\"switch_status\":true},"
            + "\"recommend_paytype\":[{\"pay_type\":\"cardpay\",\"name\":\"招商银行储蓄卡\",\"labels\":[{"
            + "  \"children\":["
            + "    {\"code\":\"a\",\"item_type\":\"discount\",\"real_discount\":3.0,\"switch_flag\":{\"flag\":1}},"
            + "    {\"code\":\"b\",\"item_type\":\"discount\",\"real_discount\":2.0,\"switch_flag\":{\"flag\":2}},"
            + "    {\"code\":\"c\",\"item_type\":\"discount\",\"real_discount\":9.0,\"switch_flag\":{\"flag\":0}},"
            + "    {\"code\":\"d\",\"item_type\":\"reward\",\"real_discount\":4.0,\"switch_flag\":{\"flag\":1}}]}]}],"
            + "\"paytype_list_page\":{\"check_config\":{\"checked\":true},\"paytype_list\":["
            + "  {\"pay_type\":\"cardpay\",\"name\":\"添加银行卡\"},"
            + "  {\"pay_type\":\"balancepay\",\"name\":\"余额\",\"status\":0}]}"
            + "}";

    @Test
    public void amountsOfItemsAndPromotionLabels() {
        StandardDeskPayInfo desk = new Gson().fromJson(DESK, StandardDeskPayInfo.class);
        PayMethodItem card = desk.getRecommendPaytype().get(0);

        // Only valid (flag 1 or 2) discount details count: 3 + 2.
        assertEquals(0, new BigDecimal("5.00").compareTo(DiscountCalculator.getAmountWithFlag(desk, card, true)));
        ArrayList<PromotionDetail> details = DiscountCalculator.collectPromotionItems(card);
        assertEquals(4, details.size());
        for (PromotionDetail detail : details) {
            detail.setDisplayDiscount(detail.getRealDiscount());
        }
        assertEquals("5", DiscountCalculator.formatTotalDiscount(details));
        assertEquals(0, new BigDecimal("5.00").compareTo(DiscountCalculator.getTotalAmount(desk, card)));

        // An order of 20 with an 8.00 balance reduce leaves 12; a larger reduce floors at 0.
        PromotionNoBalance reduce = new Gson().fromJson("{\"no_balance\":{\"reduce\":8}}", PromotionNoBalance.class);
        assertEquals(0, new BigDecimal("12").compareTo(DiscountCalculator.calculateRemaining(20f, reduce)));
        assertEquals(0, BigDecimal.ZERO.compareTo(DiscountCalculator.calculateRemaining(5f, reduce)));

        // The discount is capped at the maximum, else one cent stays payable.
        assertEquals(0, new BigDecimal("5").compareTo(DiscountCalculator.computeDiscount(10f, 5f, new BigDecimal("3"))));
        assertEquals(0, new BigDecimal("1.99").compareTo(DiscountCalculator.computeDiscount(10f, 3f, new BigDecimal("8"))));

        // The balance-combine config is on, so the pay amount gets its reduce (0 here: no cap).
        assertNotNull(DiscountCalculator.buildPayAmount(20f, desk, card));
        assertEquals(true, DiscountCalculator.isSelectDialogChecked(desk));

        // The list page's default method: all items are known types, so the first one, but a
        // "cardpay" default is never returned.
        assertEquals(null, PaymentUtils.getDefaultPayment(desk.getPaytypeListPage()));
        PayMethodCommon cardItem = PaymentUtils.findCardPayItem(desk.getPaytypeListPage());
        assertEquals("添加银行卡", cardItem.getName());
        assertSame(1, PaymentUtils.getPaymentStatus(desk.getPaytypeListPage()));
    }
}
