/*
 * Describes a popup: a type number, a scene string, a CashierDetail under "pop_detail_info" and a
 * CreditScoreBean extra. @JsonAdapter sends decoding through CashierPopWindowBeanDeserializer, so
 * the @SerializedName keys apply only if that class delegates to Gson's default mapping. The
 * public setters allow every field to be filled from outside.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

@JsonBean
@JsonAdapter(CashierPopWindowBeanDeserializer.class)
public final class PopWindowBean implements Serializable {
    private static final long serialVersionUID = 4421892210147535599L;
    @SerializedName("type")
    private int type;
    @SerializedName("pop_scene")
    private String popScene;
    @SerializedName("pop_detail_info")
    private CashierDetail popDetailInfo;
    private CreditScoreBean popExtra;

    public PopWindowBean() {
    }

    public CreditScoreBean getPopExtra() {
        return this.popExtra;
    }

    public CashierDetail getPopDetailInfo() {
        return this.popDetailInfo;
    }

    public String getPopScene() {
        return this.popScene;
    }

    public int getType() {
        return this.type;
    }

    public void setPopExtra(CreditScoreBean popExtra) {
        this.popExtra = popExtra;
    }

    public void setPopDetailInfo(CashierDetail popDetailInfo) {
        this.popDetailInfo = popDetailInfo;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }

    public void setType(int type) {
        this.type = type;
    }
}
