/*
 * Top-level Gson model of a standard pay desk component. It holds page texts, verification
 * settings, pay guides, agreements, repay help, transaction info, combined pay types and a bank
 * list page. Most getters return stored fields untouched. getOrderMoney and isZeroMoneyPay derive
 * their results from transInfo, and convertBankList derives its result from bankListPage through
 * PaymentUtils. clearPageTip is the one method that changes state in place.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.RepayHelp;
import com.meituan.android.pay.common.payment.data.ComponentCommon;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.payment.utils.PaymentUtils;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.pay.common.promotion.bean.PromotionFlags;
import com.meituan.android.pay.common.selectdialog.bean.BankListPage;
import com.meituan.android.pay.desk.component.bean.precomponent.PayGuide;
import com.meituan.android.paybase.fingerprint.bean.FingerprintPayInfo;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class StandardComponent implements Serializable, ComponentCommon {
    private static final long serialVersionUID = -5601834862481784897L;
    @SerializedName("cancel_alert_context")
    private String cancelAlertContext;
    @SerializedName("other_verify_type")
    private OtherVerifyType otherVerifyType;
    @SerializedName("ab_test")
    private PromotionFlags abTest;
    @SerializedName("verify_type")
    private int verifyType;
    /**
     * Kept as the int flag from the JSON rather than a boolean, and this class does not interpret
     * its values.
     */
    @SerializedName("can_direct_pay")
    private int canDirectPay;
    /**
     * Stored as int, unlike the long times in OutMoneyInfo, so Gson fails to parse a value that
     * does not fit in 32 bits.
     */
    @SerializedName("expire_time")
    private int expireTime;
    @SerializedName("current_time")
    private int currentTime;
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("page_tip")
    private String pageTip;
    @SerializedName("pay_button")
    private String payButton;
    @SerializedName("use_np_pay")
    private boolean useNpPay;
    @SerializedName("fingerprintpay")
    private FingerprintPayInfo fingerprintPay;
    @SerializedName("pay_guide")
    private PayGuide payGuide;
    @SerializedName("detail")
    private List<DetailMessage> detail;
    @SerializedName("agreements")
    private PromotionAgreement agreements;
    @SerializedName("repay_help")
    private RepayHelp repayHelp;
    @SerializedName("trans_info")
    private TransInfo transInfo;
    @SerializedName("combine_pay_type_list")
    private List<PayTypeItem> combinePayTypeList;
    @SerializedName("submit_url")
    private String submitUrl;
    @SerializedName("banklist_page")
    private BankListPage bankListPage;

    /**
     * Returns null when no bank list page arrived. Otherwise PaymentUtils.findCardPayItem picks
     * the card pay item from the page, and its result, possibly null, is passed through. Copying
     * the field to a local keeps the null check and the call on the same reference.
     */
    public final PayMethodCommon convertBankList() {
        BankListPage bankListPage = this.bankListPage;
        if (bankListPage == null) {
            return null;
        }
        return PaymentUtils.findCardPayItem(bankListPage);
    }

    /**
     * When transInfo is null, returns -1.0f instead of reading the amount, so a negative result
     * means no amount is known. For example, order_money 12.5 gives 12.5f, but a missing transInfo
     * gives -1.0f. A present transInfo without order_money gives 0.0f.
     */
    public final float getOrderMoney() {
        TransInfo transInfo = this.transInfo;
        if (transInfo != null) {
            return transInfo.getOrderMoney();
        }
        return -1.0f;
    }

    public final int getVerifyType() {
        return this.verifyType;
    }

    public final boolean isUseNpPay() {
        return this.useNpPay;
    }

    /**
     * True only when transInfo exists and its flag is exactly 1. A missing transInfo, a missing
     * flag (read as 0) or any other value such as 2 gives false.
     */
    public final boolean isZeroMoneyPay() {
        TransInfo transInfo = this.transInfo;
        return transInfo != null && transInfo.getZeroMoneyPayFlag() == 1;
    }

    /**
     * Sets the tip to an empty string rather than null, so getPageTip returns "" afterwards. The
     * cleared value also carries into any later Java serialization of this object.
     */
    public final void clearPageTip() {
        this.pageTip = "";
    }

    public final PromotionAgreement getAgreements() {
        return this.agreements;
    }

    /**
     * Returns the parsed list itself, so caller edits change this component. It is null when
     * combine_pay_type_list is absent.
     */
    public final List<PayTypeItem> getCombinePayTypeList() {
        return this.combinePayTypeList;
    }

    public final int getCanDirectPay() {
        return this.canDirectPay;
    }

    public final String getCancelAlertContext() {
        return this.cancelAlertContext;
    }

    public final List<DetailMessage> getDetail() {
        return this.detail;
    }

    public final FingerprintPayInfo getFingerprintPay() {
        return this.fingerprintPay;
    }

    public final PromotionFlags getAbTest() {
        return this.abTest;
    }

    public final BankListPage getBankListPage() {
        return this.bankListPage;
    }

    public final String getSubmitUrl() {
        return this.submitUrl;
    }

    public final OtherVerifyType getOtherVerifyType() {
        return this.otherVerifyType;
    }

    public final String getPageTitle() {
        return this.pageTitle;
    }

    public final String getPageTip() {
        return this.pageTip;
    }

    public final String getPayButton() {
        return this.payButton;
    }

    public final PayGuide getPayGuide() {
        return this.payGuide;
    }

    public final RepayHelp getRepayHelp() {
        return this.repayHelp;
    }

    public final TransInfo getTransInfo() {
        return this.transInfo;
    }
}
