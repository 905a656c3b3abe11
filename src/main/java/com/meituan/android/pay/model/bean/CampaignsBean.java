/*
 * Carries the campaign ids as one string from campaign_ids and the labels shown for them;
 * PromoInfoBean holds it under campaigns.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.widgets.label.LabelInfo;

import java.io.Serializable;
import java.util.List;

@JsonBean
public final class CampaignsBean implements Serializable{
    private static final long serialVersionUID = -4343789410080154942L;

    @SerializedName("campaign_ids")
    private String campaignIds;
    /**
     * getLabels returns this list as parsed, with no null removal of the kind BankListBean
     * applies, and it is null when labels is absent.
     */
    @SerializedName("labels")
    private List<LabelInfo> labels;

    public String getCampaignIds() {
        return campaignIds;
    }

    public List<LabelInfo> getLabels() {
        return labels;
    }
}
