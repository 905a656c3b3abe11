/*
 * Serializable Gson-mapped bean that holds one pay type's standard-desk data: agreements,
 * installment availability, rate and info, the pay type, discounts, promotion labels and the
 * reason installments are unavailable.
 */
package com.meituan.android.pay.desk.payment.bean.standarddesk;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentInfo;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentRateDesc;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class StandardDeskBean implements Serializable
{
    /**
     * A fixed value keeps Java serialization from deriving one from the class shape. Changing it
     * makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 7956893816216300515L;

    @SerializedName("common_agreements")
    private PromotionAgreement commonAgreements; //支付方式协议
    /**
     * Despite the field name, this int is read from the installment_available_flag key. It is
     * exposed only through getInstallmentAvailableFlag and setInstallmentAvailableFlag.
     */
    @SerializedName("installment_available_flag")
    private int commonAgreementsFlag; // 分期可用标识
    @SerializedName("installment_rate_desc")
    private InstallmentRateDesc installmentRateDesc; // 分期利率描述
    @SerializedName("installment_info")
    private InstallmentInfo installmentInfo; // 分期信息
    @SerializedName("pay_type")
    private String payType; // 支付类型
    @SerializedName("discounts")
    private PromotionNoBalance discounts; // 优惠信息
    @SerializedName("labels")
    private List<PromotionLabel> labels; // 优惠标签
    @SerializedName("installment_non_available_reason")
    private String installmentNonAvailableReason; // 不可分期原因

    public PromotionAgreement getCommonAgreements()
    {
        return commonAgreements;
    }

    public InstallmentInfo getInstallmentInfo()
    {
        return installmentInfo;
    }

    public InstallmentRateDesc getInstallmentRateDesc()
    {
        return installmentRateDesc;
    }

    public int getInstallmentAvailableFlag()
    {
        return commonAgreementsFlag;
    }

    public String getPayType()
    {
        return payType;
    }

    public PromotionNoBalance getDiscounts()
    {
        return discounts;
    }

    /**
     * Returns the stored list itself, so callers that modify it also modify this bean. It is null
     * when the labels key was absent from the JSON.
     */
    public List<PromotionLabel> getLabels()
    {
        return labels;
    }

    public String getInstallmentNonAvailableReason()
    {
        return installmentNonAvailableReason;
    }


    public void setCommonAgreements(PromotionAgreement promotionAgreement)
    {
        commonAgreements = promotionAgreement;
    }


    public void setInstallmentInfo(InstallmentInfo installmentInfo1)
    {
        installmentInfo = installmentInfo1;
    }


    public void setInstallmentRateDesc(InstallmentRateDesc installmentRateDesc1)
    {
        installmentRateDesc = installmentRateDesc1;
    }

    public void setInstallmentAvailableFlag(int i)
    {
        commonAgreementsFlag = i;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up
     * through getLabels.
     */
    public void setLabels(List<PromotionLabel> promotionLabelList)
    {
        labels = promotionLabelList;
    }

    public void setPayType(String s)
    {
        payType = s;
    }


    public void setInstallmentNonAvailableReason(String s)
    {
        installmentNonAvailableReason = s;
    }

}
