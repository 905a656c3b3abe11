/*
 * Gson-mapped submit data of the credit-score guide: plan id, guide scene, deduct type, merchant
 * number, promotion info and ext. isSceneOne and isSceneTwo test guideScene for exactly 1 or 2. A
 * missing scene decodes as 0, for which both return false. Only ext and promotionInfo have
 * setters, so callers can replace those two after decoding.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
public final class SubmitDataBean implements Serializable {
    private static final long serialVersionUID = -5056293054808302880L;
    @SerializedName("planId")
    private long planId;
    @SerializedName("guideScene")
    private int guideScene;
    @SerializedName("deductType")
    private int deductType;
    @SerializedName("signMerchantNo")
    private String signMerchantNo;
    @SerializedName("promotionInfo")
    private String promotionInfo;
    @SerializedName("ext")
    private String ext;

    public SubmitDataBean() {
    }

    public boolean isSceneTwo() {
        return this.guideScene == 2;
    }

    public boolean isSceneOne() {
        return this.guideScene == 1;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }
}
