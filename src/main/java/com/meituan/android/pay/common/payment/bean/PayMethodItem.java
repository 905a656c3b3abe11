/*
 * Models one selectable payment method as parsed by Gson. To the display fields of PayTypeItem it
 * adds card and bank identifiers, installment data, delay-pay and credit flags, agreements, labels
 * and overlays. Most accessors return the parsed field unchanged. getLabels and getFloatInfos
 * first remove null elements from the stored lists. The installment, label and common-agreement
 * setters let later logic overwrite parsed values on this same instance.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentInfo;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentRateDesc;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.promotion.bean.CardInfo;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.pay.common.selectdialog.bean.BankListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 支付方式
 */
@JsonBean
public class PayMethodItem extends PayTypeItem implements PayMethodCommon {

    /*=================================================方法=================================================*/

    /****************************************************构造方法****************************************************/

    public PayMethodItem() {
    }

    /****************************************************公有方法****************************************************/

    public final ArrayList<FloatInfo> getFloatInfos() {
        // The result of removeNullsRecursive is not used, so the cleanup acts on the stored list
        // itself, and the caller gets that same list object. Gson leaves null elements wherever
        // the JSON array holds nulls, and this step removes them before anyone iterates.
        CollectionUtils.removeNullsRecursive(floatInfos);
        return floatInfos;
    }

    /****************************************************返回值方法****************************************************/

    @Override
    public final List<PromotionLabel> getLabels() {
        // This is the same cleanup applied to labels. A list given to setLabels is only cleaned on
        // its next read through this getter, not at the moment it is set.
        CollectionUtils.removeNullsRecursive(labels);
        return labels;
    }

    @Override
    public final String getPayTransparentAttributes() {
        return payTransparentAttributes;
    }

    @Override
    public final String getPayTypeId() {
        return payTypeId;
    }

    public final String getNoPwdPayButton() {
        return noPwdPayButton;
    }

    @Override
    public final CardInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    public final String getCardType() {
        return cardType;
    }

    public final ContractInfo getDelayPayOpenInfo() {
        return delayPayOpenInfo;
    }

    public final InstallmentInfo getInstallmentInfo() {
        return installmentInfo;
    }

    /**
     * Parsed as an int, so it reads 0 when installment_available_flag is absent from the JSON.
     */
    public final int getInstallmentAvailableFlag() {
        return installmentAvailableFlag;
    }

    public final BankListPage getBankListPage() {
        return bankListPage;
    }

    /**
     * need_open_delaypay is an int, not a boolean, and an absent key reads as 0.
     */
    public final int getNeedOpenDelayPay() {
        return needOpenDelayPay;
    }

    public final String getPayButton() {
        return payButton;
    }

    public final String getPrivilegeId() {
        return privilegeId;
    }

    public final RepayHelp getRepayHelp() {
        return repayHelp;
    }

    public final String getInstallmentNonAvailableReason() {
        return installmentNonAvailableReason;
    }

    public final PromotionAgreement getNoPwdUpgradeAgreements() {
        return noPwdUpgradeAgreements;
    }

    public final boolean isUseNpPay() {
        return useNpPay;
    }

    public final boolean isOpenCreditPay() {
        return isOpenCreditPay;
    }

    public final boolean isBalanceCombineSupport() {
        return balanceCombineSupport;
    }

    public final boolean isInstallmentUnfoldFlag() {
        return installmentUnfoldFlag;
    }

    /**
     * These setters assign the argument directly, with no copy or check; passing null clears the
     * parsed value.
     */
    public final void setCommonAgreements(PromotionAgreement commonAgreements) {
        this.commonAgreements = commonAgreements;
    }

    public final void setInstallmentInfo(InstallmentInfo installmentInfo) {
        this.installmentInfo = installmentInfo;
    }

    public final void setInstallmentRateDesc(InstallmentRateDesc installmentRateDesc) {
        this.installmentRateDesc = installmentRateDesc;
    }

    public final void setInstallmentAvailableFlag(int installmentAvailableFlag) {
        this.installmentAvailableFlag = installmentAvailableFlag;
    }

    public final void setLabels(List<PromotionLabel> labels) {
        this.labels = labels;
    }

    public final void setInstallmentNonAvailableReason(String reason) {
        this.installmentNonAvailableReason = reason;
    }

    /**
     * Reads the protected payType inherited from PayTypeItem. Declaring it final here stops
     * subclasses such as CreditPayItem from changing it.
     */
    @Override
    public final String getPayType() {
        return payType;
    }

    /**
     * An item the desk can offer: it names its pay type.
     */
    public final boolean isValid() {
        // The test is isEmpty, not a trim, so a pay type of " " still counts as valid while null
        // or "" does not.
        return payType != null && !payType.isEmpty();
    }

    @Override
    public final String getBankTypeId() {
        return bankTypeId;
    }


    @Override
    public final String getSubmitUrl() {
        return submitUrl;
    }

    @Override
    public final String getPayTypeUniqueKey() {
        return payTypeUniqueKey;
    }

    public final PromotionAgreement getAgreements() {
        return agreements;
    }

    public final String getBrandText() {
        return brandText;
    }

    @Override
    public final String getBankType() {
        return bankType;
    }

    public final PromotionAgreement getCommonAgreements() {
        return commonAgreements;
    }

    /*=================================================属性=================================================*/

    private static final long serialVersionUID = 401502266619805917L;

    @SerializedName("pay_type_unique_key")
    private String payTypeUniqueKey;
    @SerializedName("paytype_id")
    private String payTypeId;
    @SerializedName("card_type")
    private String cardType;
    @SerializedName("bank_type_id")
    private String bankTypeId;
    @SerializedName("bank_type")
    private String bankType;
    @SerializedName("balance_combine_support")
    private boolean balanceCombineSupport;
    @SerializedName("installment_available_flag")
    private int installmentAvailableFlag;
    @SerializedName("installment_info")
    private InstallmentInfo installmentInfo;
    @SerializedName("installment_non_available_reason")
    private String installmentNonAvailableReason;
    @SerializedName("installment_rate_desc")
    private InstallmentRateDesc installmentRateDesc;
    @SerializedName("newcard")
    private NewCardInfo newCard;

    @SerializedName("card_info")
    private CardInfo cardInfo;

    @SerializedName("pay_transparent_attributes")
    private String payTransparentAttributes;
    @SerializedName("remain_money")
    private String remainMoney;
    /**
     * Parsed as a float, which keeps only about seven significant digits.
     */
    @SerializedName("balance")
    private float balance;
    @SerializedName("is_open_creditpay")
    private boolean isOpenCreditPay;
    @SerializedName("use_np_pay")
    private boolean useNpPay;

    /****************************************************私有属性****************************************************/

    @SerializedName("need_open_delaypay")
    private int needOpenDelayPay;
    @SerializedName("delay_pay_open_info")
    private ContractInfo delayPayOpenInfo;

    /**
     * The elements are typed Object, so Gson fills them with generic maps, lists, strings or
     * numbers rather than a bean.
     */
    @SerializedName("banner")
    private List<Object> banner;
    @SerializedName("banklist_page")
    private BankListPage bankListPage;

    @SerializedName("pay_button")
    private String payButton;
    // 无密拉配款按钮文案
    @SerializedName("no_pwd_pay_button")
    private String noPwdPayButton;
    @SerializedName("privilege_id")
    private String privilegeId;
    @SerializedName("repay_help")
    private RepayHelp repayHelp;

    @SerializedName("labels")
    private List<PromotionLabel> labels;
    /**
     * Declared as ArrayList rather than List, so Gson creates an ArrayList and getFloatInfos can
     * return that concrete type.
     */
    @SerializedName("float_infos")
    private ArrayList<FloatInfo> floatInfos;
    @SerializedName("submit_url")
    private String submitUrl;

    @SerializedName("agreements")
    private PromotionAgreement agreements;
    @SerializedName("common_agreements")
    private PromotionAgreement commonAgreements;
    @SerializedName("no_pwd_upgrade_agreements")
    private PromotionAgreement noPwdUpgradeAgreements;
    @SerializedName("brand_text")
    private String brandText;

    @SerializedName("installment_unfold_flag")
    private boolean installmentUnfoldFlag;

    /**
     * SerialPlaceholder has no fields, so whatever JSON object sits under credit_pay_open_info
     * parses to an empty instance and its content is dropped.
     */
    @SerializedName("credit_pay_open_info")
    private SerialPlaceholder creditPayOpenInfo;

}
