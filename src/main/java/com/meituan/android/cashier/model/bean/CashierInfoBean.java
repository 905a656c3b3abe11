/*
 * The Gson-mapped body of one cashier tab. It covers the amount, trade number, subject, countdown
 * times, payment options, finance items, header notice, bank guide and order details. Nested beans
 * such as PayInfoBean, BankNppayGuideBean and OrderInfoBean decode through their own
 * @SerializedName keys. Only totalFee has a setter; the other values come from JSON alone. Keys
 * missing from the JSON leave Java defaults: null for objects, 0 for numbers.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.CreditPayItem;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@JsonBean
public final class CashierInfoBean implements Serializable {

    private static final long serialVersionUID = 3601204569650363526L;

    /**
     * A float amount, so values such as 0.1 are not stored exactly; setTotalFee lets callers
     * replace the decoded value.
     */
    @SerializedName("total_fee")
    private float totalFee;
    @SerializedName("pay_info")
    private List<PayInfoBean> payInfo;
    @SerializedName("tradeno")
    private String tradeNo;
    @SerializedName("remain_txt")
    private String remainTxt;
    @SerializedName("subject")
    private String subject;
    @SerializedName("subject_url")
    private String subjectUrl;
    @SerializedName("order_txt")
    private String orderTxt;
    /**
     * Both time fields are plain ints that default to 0, so a payload that omits them reads as 0
     * for current and expire alike.
     */
    @SerializedName("current_time")
    private int currentTime;
    @SerializedName("expire_time")
    private int expireTime;
    @SerializedName("third_pay_button")
    private String thirdPayButton;
    @SerializedName("pay_title")
    private String payTitle;
    @SerializedName("head_info")
    private String headInfo;
    /**
     * Values are typed Object, so readers must cast each entry to whatever the JSON held.
     */
    @SerializedName("header_notice")
    private HashMap<String, Object> headerNotice;
    @SerializedName("finance_info")
    private List<CreditPayItem> financeInfo;
    @SerializedName("finance_title")
    private String financeTitle;
    @SerializedName("bank_nppay_guide")
    private BankNppayGuideBean bankNppayGuide;
    @SerializedName("order_info")
    private OrderInfoBean orderInfo;
    @SerializedName("upgrade_balancepay_guide")
    private int upgradeBalancepayGuide;

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public List<CreditPayItem> getFinanceInfo() {
        return financeInfo;
    }

    public String getFinanceTitle() {
        return financeTitle;
    }

    public HashMap<String, Object> getHeaderNotice() {
        return headerNotice;
    }

    public BankNppayGuideBean getBankNppayGuide() {
        return bankNppayGuide;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public String getSubjectUrl() {
        return subjectUrl;
    }

    public String getSubject() {
        return subject;
    }

    public String getOrderTxt() {
        return orderTxt;
    }

    public String getThirdPayButton() {
        return thirdPayButton;
    }

    public String getPayTitle() {
        return payTitle;
    }

    /**
     * Returns the decoded list itself, not a copy, so changes a caller makes are visible here.
     */
    public List<PayInfoBean> getPayInfo() {
        return payInfo;
    }

    public String getRemainTxt() {
        return remainTxt;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
