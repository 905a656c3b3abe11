/*
 * Base bean for the display data of a pay type parsed by Gson, implementing PayTypeCommon.
 * PayMethodItem extends it and reads the protected payType field directly. Every public method
 * except getPayType is final, and only bottom labels and discounts can be replaced through setters
 * after parsing.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.pay.common.payment.data.PayTypeCommon;
import com.meituan.android.pay.common.promotion.bean.PromotionLabel;
import com.meituan.android.pay.common.promotion.bean.PromotionNoBalance;

import java.io.Serializable;
import java.util.List;

/**
 * Description 支付类型
 */

@JsonBean
public class PayTypeItem implements Serializable, PayTypeCommon {

    /*=================================================方法=================================================*/

    /****************************************************构造方法****************************************************/

    public PayTypeItem() {
    }

    /****************************************************公有方法****************************************************/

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

    /****************************************************返回值方法****************************************************/

    @Override
    public final String getStatusInfo() {
        return statusInfo;
    }

    @Override
    public final String getNameExt() {
        return nameExt;
    }

    /**
     * The body is empty and the method is final, so calling refresh through PayTypeCommon leaves
     * the item unchanged, and no subclass can change that.
     */
    @Override
    public final void refresh() {

    }

    @Override
    public String getPayType() {
        return payType;
    }

    /**
     * Unlike PayMethodItem.getLabels, the right and bottom label lists are returned as parsed,
     * without removing null elements.
     */
    @Override
    public final List<PromotionLabel> getRightLabels() {
        return rightLabels;
    }

    @Override
    public final List<PromotionLabel> getBottomLabels() {
        return bottomLabels;
    }

    @Override
    public final PromotionNoBalance getDiscounts() {
        return discounts;
    }

    @Override
    public final boolean isShowIcon() {
        return showIcon;
    }

    @Override
    public final String getAttachIcon() {
        return attachIcon;
    }

    public final int getRealNameAuthType() {
        return realNameAuthType;
    }

    /****************************************************设置方法****************************************************/

    public final void setBottomLabels(List<PromotionLabel> bottomLabels) {
        // Stores the caller's list by reference, so later edits to that list show through this
        // item.
        this.bottomLabels = bottomLabels;
    }

    public final void setDiscounts(PromotionNoBalance discounts) {
        this.discounts = discounts;
    }

    /*=================================================属性=================================================*/

    private static final long serialVersionUID = 1825571577350378481L;

    /****************************************************保护属性****************************************************/

    @SerializedName("pay_type")
    protected String payType;

    /****************************************************私有属性****************************************************/

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    /**
     * 0 normal; 1 and 4 are terminal states (see PaymentUtils.isTerminalStatus).
     */
    @SerializedName("status")
    private int status;

    @SerializedName("name_ext")
    private String nameExt;

    @SerializedName("status_info")
    private String statusInfo;

    @SerializedName("bottomlabels")
    private List<PromotionLabel> bottomLabels;

    @SerializedName("rightlabels")
    private List<PromotionLabel> rightLabels;

    @SerializedName("discounts")
    private PromotionNoBalance discounts;

    /**
     * Gson maps is_show_icon onto showIcon; when the key is absent, isShowIcon returns false.
     */
    @SerializedName("is_show_icon")
    private boolean showIcon;
    @SerializedName("attach_icon")
    private String attachIcon;

    /**
     * An absent real_name_auth_type reads as 0.
     */
    @SerializedName("real_name_auth_type")
    private int realNameAuthType;
    @SerializedName("display_group")
    private String displayGroup;
    @SerializedName("exceed_desc")
    private String exceedDesc;  // 超限提示
}
