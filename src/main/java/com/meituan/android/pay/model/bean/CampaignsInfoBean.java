/*
 * Holds a desk's campaign tip and id list as Gson reads them. getCampaignIds returns the parsed
 * list itself, or null when the key is absent.
 */
package com.meituan.android.pay.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import java.io.Serializable;
import java.util.List;

/**
 * The campaigns attached to a desk: their tip and ids.
 */
@JsonBean
public final class CampaignsInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("tip")
    private String tip;
    @SerializedName("campaign_ids")
    private List<String> campaignIds;

    public String getTip() {
        return tip;
    }

    public List<String> getCampaignIds() {
        return campaignIds;
    }
}
