package com.meituan.android.pay.desk.component.data;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.pay.common.payment.data.PayDataCommon;
import com.meituan.android.pay.common.payment.data.PayInfoCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.data.PaymentData;
import com.meituan.android.pay.common.promotion.bean.PromotionDetail;
import com.meituan.android.pay.common.selectdialog.PaymentSelectSource;
import com.meituan.android.pay.common.selectdialog.bean.PayTypeListPage;
import com.meituan.android.pay.desk.component.bean.precomponent.NoPasswordCreditGuide;
import com.meituan.android.pay.desk.component.bean.standardcomponent.DetailMessage;
import com.meituan.android.pay.desk.component.bean.standardcomponent.PayTypeItem;
import com.meituan.android.pay.desk.component.bean.standardcomponent.StandardComponent;
import com.meituan.android.pay.desk.component.bean.standardcomponent.TransInfo;
import com.meituan.android.pay.desk.payment.bean.standarddesk.StandardDeskPayInfo;
import com.meituan.android.pay.desk.payment.discount.DiscountCalculator;
import com.meituan.android.paybase.utils.CashAmountArithUtils;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What each desk block shows, read from the desk's data.
 */
public final class ComponentDataUtils {

    /** Verify type of a desk whose payment asks for the pay password. */
    static final int VERIFY_TYPE_PASSWORD = 1;

    private ComponentDataUtils() {
    }

    static StandardComponent component(PayDataCommon payData) {
        return payData instanceof StandardComponent ? (StandardComponent) payData : null;
    }

    static StandardComponent component(PaymentData paymentData) {
        return paymentData == null ? null : component(paymentData.getPayData());
    }

    static StandardDeskPayInfo payInfo(PaymentData paymentData) {
        PayInfoCommon info = paymentData == null ? null : paymentData.getPayInfo();
        return info instanceof StandardDeskPayInfo ? (StandardDeskPayInfo) info : null;
    }

    /**
     * The order price and the price after the chosen method's promotions (never below 0); null
     * without trade info.
     */
    public static PriceData getPriceData(ComponentData data) {
        PaymentData paymentData = data == null ? null : data.getPaymentData();
        StandardComponent component = component(paymentData);
        if (component == null || component.getTransInfo() == null) {
            return null;
        }
        float order = component.getOrderMoney();
        BigDecimal discount = data.getPayMethod() == null ? BigDecimal.ZERO
                : DiscountCalculator.getAmountWithFlag(payInfo(paymentData), data.getPayMethod(), true);
        BigDecimal real = CashAmountArithUtils.subtract2(BigDecimal.valueOf(order), discount);
        if (real.signum() < 0) {
            real = BigDecimal.ZERO;
        }
        return new PriceData(order, real.floatValue());
    }

    /** The desk's page tip, or null. */
    public static String getPageTip(Context context, ComponentData data) {
        StandardComponent component = data == null ? null : component(data.getPaymentData());
        return component == null || TextUtils.isEmpty(component.getPageTip()) ? null : component.getPageTip();
    }

    /** The parts of a combined payment (title: the method, msg: its amount). */
    public static List<DetailMessage> getCombinePays(PaymentData paymentData) {
        StandardComponent component = component(paymentData);
        return component == null ? null : component.getDetail();
    }

    public static TransInfo getTransInfo(PaymentData paymentData) {
        StandardComponent component = component(paymentData);
        return component == null ? null : component.getTransInfo();
    }

    /** The two pay types of a balance-combined payment. */
    public static List<PayTypeItem> getCombinePayTypes(PayDataCommon payData) {
        StandardComponent component = component(payData);
        return component == null ? null : component.getCombinePayTypeList();
    }

    /** The offer to raise the no-password limit, or null. */
    public static NoPasswordCreditGuide getCreditGuide(PayDataCommon payData) {
        StandardComponent component = component(payData);
        return component == null || component.getPayGuide() == null ? null
                : component.getPayGuide().getAdjustNoPasswordCredit();
    }

    /** The method list of the bank row: the desk's full list page, or null without one. */
    public static PaymentSelectSource getBankSelectSource(PaymentData paymentData) {
        StandardDeskPayInfo info = payInfo(paymentData);
        PayTypeListPage page = info == null ? null : info.getPaytypeListPage();
        if (page == null || CollectionUtils.isCollectionEmpty(page.getPaymentList())) {
            return null;
        }
        return new PaymentSelectSource(page, paymentData.getPayMethod(), page.getTitle());
    }

    /** The desk verifies with the pay password. */
    public static boolean isPasswordRequired(DeskData data) {
        return data != null && data.getComponent() != null
                && data.getComponent().getVerifyType() == VERIFY_TYPE_PASSWORD;
    }

    /** The chosen method has promotion details. */
    public static boolean hasDiscountData(DeskData data) {
        return data != null && !CollectionUtils.isCollectionEmpty(
                DiscountCalculator.collectPromotionItems(data.getPayMethod()));
    }

    /**
     * The chosen method's promotion details; with the password required, only those that apply
     * without the balance (switch 1 or 2).
     */
    public static ArrayList<PromotionDetail> getDiscountItems(DeskData data, boolean passwordRequired) {
        ArrayList<PromotionDetail> details = data == null ? null
                : DiscountCalculator.collectPromotionItems(data.getPayMethod());
        if (details == null || !passwordRequired) {
            return details;
        }
        ArrayList<PromotionDetail> valid = new ArrayList<>();
        for (PromotionDetail detail : details) {
            if (detail != null && detail.getSwitchFlag() != null
                    && DiscountCalculator.isValidDiscountType(detail.getSwitchFlag().getNoBalance())) {
                valid.add(detail);
            }
        }
        return valid;
    }

    /** The total discount of a method, as shown ("5" for 5.00). */
    public static String getPaymentDiscount(PayDataCommon payData, PayMethodCommon method) {
        return DiscountCalculator.formatTotalDiscount(DiscountCalculator.collectPromotionItems(method));
    }

    /** The parameters the promotion pages get: the trade's pay type and amount. */
    public static HashMap<String, String> getPromotionParams(DeskData data) {
        HashMap<String, String> params = new HashMap<>();
        if (data != null && data.getPayMethod() != null) {
            params.put("pay_type", data.getPayMethod().getPayType());
        }
        if (data != null && data.getComponent() != null) {
            params.put("order_money", String.valueOf(data.getComponent().getOrderMoney()));
        }
        return params;
    }

    /** Makes each promotion detail show its real discount after the method changed. */
    public static void refreshPayInfo(PayDataCommon payData, PayMethodCommon method) {
        ArrayList<PromotionDetail> details = DiscountCalculator.collectPromotionItems(method);
        if (details != null) {
            for (PromotionDetail detail : details) {
                if (detail != null) {
                    detail.setDisplayDiscount(detail.getRealDiscount());
                }
            }
        }
    }
}
