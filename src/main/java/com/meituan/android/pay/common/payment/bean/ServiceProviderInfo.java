/*
 * Carries a service provider's description and a prompt string, both read from JSON by Gson;
 * CreditPayItem holds one as its credit-pay product info, and nothing here sets or changes the
 * values.
 */
package com.meituan.android.pay.common.payment.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * Description 服务商信息
 */
@JsonBean
public final class ServiceProviderInfo implements Serializable {

    @SerializedName("service_provider_desc")
    private String serviceProviderDesc;

    @SerializedName("prompt_text")
    private String promptText;

    private static final long serialVersionUID = -7475505711808575499L;

    public final String getPromptText() {
        return promptText;
    }

    public final String getServiceProviderDesc() {
        return serviceProviderDesc;
    }

}
