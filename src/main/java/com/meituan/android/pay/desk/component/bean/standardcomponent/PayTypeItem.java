/*
 * One payment method in a combined payment, as listed by StandardComponent.getCombinePayTypeList.
 * It extends BasePayment and implements PayMethodCommon. Through the overridden getters, shared
 * payment code can read its pay type ID, unique key, card type and card info, bank type and bank
 * type ID, labels, submit URL and transparent attributes without knowing this concrete class.
 * Balance, float infos and the privilege ID are exposed by plain getters of their own.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.FloatInfo;
import com.meituan.android.pay.common.payment.bean.RepayHelp;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.promotion.bean.CardInfo;
import com.meituan.android.pay.common.promotion.bean.PromotionAgreement;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.paybase.utils.JsonBean;

import java.util.ArrayList;
import java.util.List;

@JsonBean
public final class PayTypeItem extends com.meituan.android.pay.common.payment.bean.BasePayment implements PayMethodCommon {
    private static final long serialVersionUID = -8700790353704949629L;
    /**
     * Declared as the concrete ArrayList, so Gson fills an ArrayList here and getFloatInfos hands
     * that same list to callers, who can change it in place.
     */
    @SerializedName("float_infos")
    private ArrayList<FloatInfo> floatInfos;
    @SerializedName("labels")
    private List<PromotionLabel> labels;
    /**
     * The balance is a float, so amounts carry float rounding. A missing balance key yields 0.0f,
     * which cannot be told apart from a real zero balance.
     */
    @SerializedName("balance")
    private float balance;
    @SerializedName("paytype_id")
    private String payTypeId;
    @SerializedName("bank_type")
    private String bankType;
    @SerializedName("pay_type_unique_key")
    private String payTypeUniqueKey;
    @SerializedName("card_type")
    private String cardType;
    @SerializedName("card_info")
    private CardInfo cardInfo;
    @SerializedName("bank_type_id")
    private String bankTypeId;
    @SerializedName("submit_url")
    private String submitUrl;
    @SerializedName("no_pwd_upgrade_agreements")
    private PromotionAgreement noPwdUpgradeAgreements;
    @SerializedName("agreements")
    private PromotionAgreement agreements;
    @SerializedName("repay_help")
    private RepayHelp repayHelp;
    @SerializedName("privilege_id")
    private String privilegeId;
    @SerializedName("pay_transparent_attributes")
    private String payTransparentAttributes;

    /**
     * Returns the raw attributes string exactly as parsed; this class never reads or splits it.
     */
    @Override
    public final String getPayTransparentAttributes() {
        return this.payTransparentAttributes;
    }

    @Override
    public final String getPayTypeId() {
        return this.payTypeId;
    }

    @Override
    public final CardInfo getCardInfo() {
        return this.cardInfo;
    }

    @Override
    public final String getCardType() {
        return this.cardType;
    }

    @Override
    public final String getBankTypeId() {
        return this.bankTypeId;
    }

    /**
     * Returns the parsed label list itself, or null when labels is absent. Edits by callers change
     * this item.
     */
    @Override
    public final List<PromotionLabel> getLabels() {
        return this.labels;
    }

    @Override
    public final String getSubmitUrl() {
        return this.submitUrl;
    }

    @Override
    public final String getPayTypeUniqueKey() {
        return this.payTypeUniqueKey;
    }

    public final float getBalance() {
        return this.balance;
    }

    public final ArrayList<FloatInfo> getFloatInfos() {
        return this.floatInfos;
    }

    @Override
    public final String getBankType() {
        return this.bankType;
    }

    public final String getPrivilegeId() {
        return this.privilegeId;
    }
}
