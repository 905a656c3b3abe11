/*
 * Installment promotion data for one pay type, parsed by Gson. It holds installment info and rate
 * description, an unavailable reason, common agreements, the calculate_promo_info list and an
 * availability flag. Only getters are exposed, and the list getter hands out the parsed list
 * itself.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentInfo;
import com.meituan.android.pay.common.payment.bean.installment.InstallmentRateDesc;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分期优惠标签信息对应的实体类
 **/
@JsonBean
public final class PromotionPayInfo implements Serializable {

    private static final long serialVersionUID = 5079111840460688447L;

    /**
     * 分期信息
     */
    @SerializedName("installment_info")
    private InstallmentInfo installmentInfo;

    /**
     * 分期费率描述
     */
    @SerializedName("installment_rate_desc")
    private InstallmentRateDesc installmentRateDesc;

    /**
     * 分期不可用的原因
     */
    @SerializedName("installment_non_available_reason")
    private String installmentNonAvailableReason;

    /**
     * 支付类型
     */
    @SerializedName("pay_type")
    private String payType;

    /**
     * 优惠协议
     */
    @SerializedName("common_agreements")
    private PromotionAgreement commonAgreements;


    /**
     * 动态的优惠信息集合
     */
    @SerializedName("calculate_promo_info")
    private ArrayList<PromotionCalculateInfo> calculatePromoInfo;

    /**
     * 分期是否可用的标识
     */
    @SerializedName("installment_available_flag")
    private int installmentAvailableFlag;


    /**
     * Returns the parsed ArrayList itself, so a caller that changes it changes this object; null
     * when calculate_promo_info is absent.
     */
    public final ArrayList<PromotionCalculateInfo> getCalculatePromoInfo() {
        return calculatePromoInfo;
    }

    /**
     * Null when common_agreements is absent. The agreement returned is the held object itself, so
     * calling setChecked on it changes this info.
     */
    public final PromotionAgreement getCommonAgreements() {
        return commonAgreements;
    }

    public final InstallmentInfo getInstallmentInfo() {
        return installmentInfo;
    }

    public final InstallmentRateDesc getInstallmentRateDesc() {
        return installmentRateDesc;
    }

    /**
     * 是否支持分期
     **/
    public final int getInstallmentAvailableFlag() {
        // 0 when installment_available_flag is absent; this class gives no meaning to any value.
        return installmentAvailableFlag;
    }

    public final String getPayType() {
        return payType;
    }

    public final String getInstallmentNonAvailableReason() {
        return installmentNonAvailableReason;
    }

}
