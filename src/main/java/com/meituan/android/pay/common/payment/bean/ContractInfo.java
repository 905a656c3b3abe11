/*
 * Carries the display text for a contract prompt, parsed by Gson: headings, an image URL, the
 * contract wording and the two button labels. PayMethodItem holds one of these as its delay-pay
 * opening info.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Description 合同位info
 */

@JsonBean
public final class ContractInfo implements Serializable {

    @SerializedName("main_title")
    private String mainTitle;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("contract_prefix")
    private String contractPrefix;

    @SerializedName("contract_summarize")
    private String contractSummarize;

    @SerializedName("confirm_button_name")
    private String confirmButtonName;

    @SerializedName("cancel_button_name")
    private String cancelButtonName;

    /**
     * A fixed serialVersionUID lets serialized copies be read back after compatible field changes.
     * Changing this value makes copies written before the change unreadable.
     */
    private static final long serialVersionUID = 3763229262785876562L;

    public final String getCancelButtonName() {
        return cancelButtonName;
    }

    public final String getConfirmButtonName() {
        return confirmButtonName;
    }

    public final String getContractPrefix() {
        return contractPrefix;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final String getMainTitle() {
        return mainTitle;
    }

    public final String getSubTitle() {
        return subTitle;
    }
}
