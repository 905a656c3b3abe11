/*
 * Transaction details for the standard component: discounts, icon, installment availability and
 * choice, float infos, order money, the pay type's unique key and transparent attributes, a
 * display name and the zero-money flag. StandardComponent reads orderMoney and zeroMoneyPayFlag to
 * derive its order amount and zero-money check. The other getters return stored values unchanged.
 */
package com.meituan.android.pay.desk.component.bean.standardcomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.common.payment.bean.FloatInfo;
import com.meituan.android.pay.common.promotion.bean.PromotionEmptyBean;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.ArrayList;

@JsonBean
public final class TransInfo implements Serializable {
    private static final long serialVersionUID = -6033339655138417349L;
    @SerializedName("discounts")
    private PromotionNoBalance discounts;
    @SerializedName("icon")
    private PromotionEmptyBean icon;
    /**
     * An integer flag that reads 0 when the key is missing. installmentNonAvailableReason holds
     * the accompanying reason text, and nothing here checks that the two agree.
     */
    @SerializedName("installment_available_flag")
    private int installmentAvailableFlag;
    @SerializedName("installment_non_available_reason")
    private String installmentNonAvailableReason;
    @SerializedName("installment_info")
    private InstallmentInfo installmentInfo;
    @SerializedName("float_infos")
    private ArrayList<FloatInfo> floatInfos;
    /**
     * StandardComponent substitutes -1.0f only when this whole object is absent. A missing
     * order_money key here leaves 0.0f.
     */
    @SerializedName("order_money")
    private float orderMoney;
    @SerializedName("pay_type_unique_key")
    private String payTypeUniqueKey;
    @SerializedName("pay_transparent_attributes")
    private String payTransparentAttributes;
    @SerializedName("display_name")
    private String displayName;
    /**
     * Only the value 1 makes StandardComponent.isZeroMoneyPay true. 0, which is also the default
     * for a missing key, and every other value count as not zero-money.
     */
    @SerializedName("zero_money_pay_flag")
    private int zeroMoneyPayFlag;

    public final String getPayTransparentAttributes() {
        return payTransparentAttributes;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final ArrayList<FloatInfo> getFloatInfos() {
        return this.floatInfos;
    }

    public final int getInstallmentAvailableFlag() {
        return this.installmentAvailableFlag;
    }

    public final void clearLoading() {
        CollectionUtils.removeNullsRecursive(null);
    }

    public final float getOrderMoney() {
        return this.orderMoney;
    }

    public final InstallmentInfo getInstallmentInfo() {
        return this.installmentInfo;
    }

    public final String getInstallmentNonAvailableReason() {
        return this.installmentNonAvailableReason;
    }

    public final int getZeroMoneyPayFlag() {
        return this.zeroMoneyPayFlag;
    }

    public final String getPayTypeUniqueKey() {
        return payTypeUniqueKey;
    }
}
