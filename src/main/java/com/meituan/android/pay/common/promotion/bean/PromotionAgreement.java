/*
 * Gson-mapped agreement shown with a checkbox. The url, name, prefixes and unchecked tip are
 * read-only once parsed, while the checked state can also be set from code. Booleans absent from
 * the JSON stay false.
 */
package com.meituan.android.pay.common.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * 优惠协议：api的agreements字段
 **/
@JsonBean
public final class PromotionAgreement implements Serializable {

    /**
     * Keep this value fixed so instances serialized earlier still deserialize; changing it makes
     * them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5320625783283217369L;

    /**
     * 协议链接
     */
    @SerializedName("agreement_url")
    private String agreementUrl;
    /**
     * 协议名字，例如：订阅预约协议。
     */
    @SerializedName("agreement_name")
    private String agreementName;

    /**
     * 协议前缀，例如：本人同意并审核通过
     */
    @SerializedName("agreement_prefix")
    private String agreementPrefix;

    /**
     * 协议前缀没有选中时候的样式，如：我已阅读并接受
     */
    @SerializedName("agreement_prefix_select")
    private String agreementPrefixSelect;

    /**
     * 不勾选时的报错提示，例如：您必须同意并审核通过第三方介入异议服务公示协议
     */
    @SerializedName("unchecked_tip")
    private String uncheckedTip;

    /**
     * CheckBox选中的状态
     */
    @SerializedName("is_checked")
    private boolean checked;

    /**
     * 协议是否可勾选
     */
    @SerializedName("can_check")
    private boolean canCheck;

    public final boolean isCanCheck() {
        return canCheck;
    }

    public final String getAgreementPrefix() {
        return agreementPrefix;
    }

    public final String getAgreementPrefixSelect() {
        return agreementPrefixSelect;
    }

    public final String getAgreementName() {
        return agreementName;
    }

    public final String getUncheckedTip() {
        return uncheckedTip;
    }

    public final String getAgreementUrl() {
        return agreementUrl;
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * This is the only setter, so the checked state is the one field code may change after
     * parsing, and the setter does not consult canCheck.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

}
