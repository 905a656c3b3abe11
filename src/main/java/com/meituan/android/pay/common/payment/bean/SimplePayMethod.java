/*
 * A flat bean that implements PayMethodCommon directly, outside the PayTypeItem and PayMethodItem
 * hierarchy. It keeps only the name, status, identifiers, card info, labels, discounts and
 * overlays needed for that interface, under the same JSON keys those classes use, so one payload
 * can fill either shape. getLabels removes null elements from the stored list before returning it,
 * while getFloatInfos returns its list untouched. toString turns the item back into JSON with
 * Gson.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.pay.common.payment.data.PayMethodCommon;
import com.meituan.android.pay.common.promotion.bean.CardInfo;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 简单支付方式
 */

@JsonBean
public final class SimplePayMethod implements Serializable, PayMethodCommon {

    /*=================================================方法=================================================*/

    /****************************************************构造方法****************************************************/

    public SimplePayMethod() {
    }

    /****************************************************公有方法****************************************************/

    @Override
    public final List<PromotionLabel> getLabels() {
        // The cleanup acts on the stored list itself on every read, and the caller receives that
        // same object.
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

    @Override
    public final CardInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    public final String getCardType() {
        return cardType;
    }

    @Override
    public final String getStatusInfo() {
        return statusInfo;
    }

    /**
     * Empty body, so the interface call changes nothing on this item.
     */
    @Override
    public final void refresh() {

    }

    @Override
    public final String getBankTypeId() {
        return bankTypeId;
    }

    @Override
    public final String getIcon() {
        return icon;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final String getPayType() {
        return payType;
    }

    @Override
    public final String getSubmitUrl() {
        return submitUrl;
    }

    /**
     * Unlike PayMethodItem.getFloatInfos, this returns the parsed list without removing null
     * elements, so callers see any nulls from the JSON array.
     */
    public final ArrayList<FloatInfo> getFloatInfos() {
        return floatInfos;
    }

    @Override
    public final String getPayTypeUniqueKey() {
        return payTypeUniqueKey;
    }

    @Override
    public final String toString() {
        // Creates a new Gson on each call and writes every non-null field under its
        // @SerializedName key. Gson skips static fields such as serialVersionUID, so the output
        // has the same JSON shape the item was parsed from.
        return new Gson().toJson(this);
    }

    @Override
    public final String getBankType() {
        return bankType;
    }

    private static final long serialVersionUID = 5496114523009795946L;

    /****************************************************私有属性****************************************************/

    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    /**
     * status reads 0 when the key is absent.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("status_info")
    private String statusInfo;
    @SerializedName("pay_transparent_attributes")
    private String payTransparentAttributes;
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
    @SerializedName("card_info")
    private CardInfo cardInfo;

    /**
     * The elements are typed Object, so Gson fills them with generic maps, lists, strings or
     * numbers.
     */
    @SerializedName("banner")
    private List<Object> banner;

    @SerializedName("exceed_desc")
    private String exceedDesc;

    @SerializedName("labels")
    private List<PromotionLabel> labels;
    @SerializedName("discounts")
    private PromotionNoBalance discounts;
    @SerializedName("float_infos")
    private ArrayList<FloatInfo> floatInfos;
    @SerializedName("submit_url")
    private String submitUrl;
    @SerializedName("pay_type")
    private String payType;

}
