/*
 * A single promotion entry parsed by Gson from the keys in the annotations; PromotionLabel holds a
 * list of these as its children. Most fields are read-only, but setters let code replace the
 * promotion id, type, real discount, cash ticket code, switch flag and display discount after
 * parsing. toString renders the whole object as JSON.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 一条一条的优惠信息
 **/
@JsonBean
public final class PromotionDetail implements Serializable {
    private static final long serialVersionUID = 4543513822861142337L;

    /**
     * 子优惠的编码，例如：{"code":"1000000104770011","label_type":"ORDER"}
     */
    @SerializedName("code")
    private String code;

    /**
     * 子优惠类型
     */
    @SerializedName("item_type")
    private String itemType;

    /**
     * Campaign id of this entry, returned by getCampaignId and null when campaign_id is absent.
     */
    @SerializedName("campaign_id")
    private String campaignId;

    /**
     * 已选红包编号
     */
    @SerializedName("cashticket_code")
    private String cashticketCode;

    /**
     * 账户中心券的权益字段
     */
    @SerializedName("benefit")
    private String benefit;

    /**
     * 优惠列表的优惠名字段
     */
    @SerializedName("label_head")
    private String labelHead;

    /**
     * 开关字段，用来各个标签开关使用的字段
     */
    @SerializedName("switch_flag")
    private PromotionSwitch switchFlag;

    /**
     * 标签类型
     */
    @SerializedName("label_type")
    private String labelType;

    /**
     * 标签图标
     */
    @SerializedName("label_icon")
    private PromotionIcon labelIcon;

    /**
     * 优惠编号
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
	 * 服务/子单标签的优惠编码
	 */
    @SerializedName("promo_code")
    private String promoCode;

    /**
     * 在切换标签优惠的时候，用于展示的减额费用
     */
    private float displayDiscount;

	/**
	 * Together with setPromoType and setRealDiscount, this overwrites a value parsed from JSON;
	 * nothing here checks the new value.
	 */
	public final void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public final void setPromoType(String promoType) {
		this.promoType = promoType;
	}

	public final void setRealDiscount(float realDiscount) {
		this.realDiscount = realDiscount;
	}

    public final String getBenefit() {
        return benefit;
    }

    public final String getCampaignId() {
        return campaignId;
    }

    public final String getCashticketCode() {
        return cashticketCode;
    }

    /**
     * displayDiscount has no SerializedName, so it stays 0 unless setDisplayDiscount is called or
     * the JSON carries a key named displayDiscount.
     */
    public final float getDisplayDiscount() {
        return displayDiscount;
    }

    public final String getItemType() {
        return itemType;
    }

    public final String getCode() {
        return code;
    }

    public final String getLabelHead() {
        return labelHead;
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

    @Override
    public final String toString() {
        // Builds a new default Gson on each call. Default Gson leaves out null fields, writes
        // displayDiscount under its field name, and nests switchFlag and labelIcon as objects.
        return new Gson().toJson(this);
    }

    public final void setCashticketCode(String cashticketCode) {
        this.cashticketCode = cashticketCode;
    }

    public final void setDisplayDiscount(float displayDiscount) {
        this.displayDiscount = displayDiscount;
    }

    public final void setSwitchFlag(PromotionSwitch switchFlag) {
        this.switchFlag = switchFlag;
    }
}
