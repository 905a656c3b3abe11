/*
 * Groups promotion data: a CampaignsBean from campaigns, a BankLabelBean from bankLabel and a
 * free-form bankMore map. CashDeskInfoBean holds it under promo_info.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.HashMap;

@JsonBean
public final class PromoInfoBean implements Serializable{


    // ---------------------------------------- JsonBean field start ----------------------------------------
    private static final long serialVersionUID = 1547710603000027029L;

    @SerializedName("campaigns")
    private CampaignsBean campaigns;

    @SerializedName("bankLabel")
    private BankLabelBean bankLabel;

    /**
     * bankMore values are untyped, so Gson's standard Object handling gives nested objects as
     * maps, arrays as lists and numbers as Double.
     */
    @SerializedName("bankMore")
    private HashMap<String, Object> bankMore;

    // ---------------------------------------- JsonBean field end ----------------------------------------


    public HashMap<String, Object> getBankMore() {
        return bankMore;
    }

    public BankLabelBean getBankLabel() {
        return bankLabel;
    }

    public CampaignsBean getCampaigns() {
        return campaigns;
    }
}
