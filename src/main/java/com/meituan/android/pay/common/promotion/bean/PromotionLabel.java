/*
 * A reduce-promotion label parsed by Gson on top of BaseLabel. It adds the promotion id, type,
 * real discount, campaign and cash ticket codes, a switch flag, a label type and a list of child
 * PromotionDetail entries. It has only getters, so parsed values can change only through the child
 * entries or the returned switch object.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.widgets.label.BaseLabel;

import java.util.List;

/**
 * 减额优惠标签信息对应的实体类
 **/
@JsonBean
public final class PromotionLabel extends BaseLabel {

    private static final long serialVersionUID = -480177963365419312L;

    /**
     * 账户中心券的主体字段
     */
    @SerializedName("promo_id")
    private String promoId;

	/**
	 * 账户中心券的主体字段
	 */
	@SerializedName("promo_type")
	private String promoType;

	/**
	 * 账户中心券的主体字段
	 */
	@SerializedName("real_discount")
	private float realDiscount;

    /**
     * 已选营销活动编号
     */
    @SerializedName("campaign_id")
    private String campaignId;


    /**
     * 已选红包编号
     */
    @SerializedName("cashticket_code")
    private String cashticketCode;

    /**
     * 子优惠列表数据
     */
    @SerializedName("children")
    private List<PromotionDetail> children;

    /**
     * 立减标签开关信息
     */
    @SerializedName("switch_flag")
    private PromotionSwitch switchFlag;

    /**
     * 标签类型
     */
    @SerializedName("label_type")
    private String labelType;


    public final String getCampaignId() {
        return campaignId;
    }

    public final String getCashticketCode() {
        return cashticketCode;
    }

    public final List<PromotionDetail> getChildren() {
        return children;
    }

    /**
     * The label's promotion details (its children) under the name the discount code uses.
     */
    public final List<PromotionDetail> getDetails() {
        // Returns the same list object as getChildren, not a copy, so edits made through either
        // getter show in both; null when the JSON has no children key.
        return getChildren();
    }

    public final PromotionSwitch getSwitchFlag() {
        return switchFlag;
    }

    public final String getLabelType() {
        return labelType;
    }

    public final String getPromoId() {
        return promoId;
    }

	public final String getPromoType() {
		return promoType;
	}

    public final float getRealDiscount() {
        return realDiscount;
    }

}
