/*
 * Holds the order and session fields of a cashier request, copied from a CashierParams plus a few
 * values read elsewhere. newInstance fills it once, and toParams and toRequest turn the same
 * fields into two differently shaped maps. toRequest starts from the serialized form, and the keys
 * it removes match these @SerializedName values, so renaming a serialized name changes the request
 * keys.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.huawei.secure.android.common.encrypt.utils.c_2;
import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.pay.base.utils.ParamMaps;
import com.meituan.android.pay.base.utils.serialize.JsonMapUtils;
import com.meituan.android.paybase.utils.CashierSessionUtil;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paymentchannel.utils.ChannelUtils;

import java.io.Serializable;
import java.util.Map;

@Keep
public class GlobalCashierParams implements Serializable {

    @SerializedName("tradeno")
    private String tradeNo;

    @SerializedName("pay_token")
    private String payToken;

    @SerializedName("merchant_no")
    private String merchantNo;

    @SerializedName("cashier_session_id")
    private String sessionId;

    @SerializedName("cif")
    private String cif;

    @SerializedName("extra_data")
    private String extraData;

    @SerializedName("ext_param")
    private String extParam;

    @SerializedName("ext_dim_stat")
    private String extDimStat;

    @SerializedName("extra_statics")
    private String extraStatics;

    /**
     * Set from ChannelUtils at creation, not from params.
     */
    @SerializedName("upsepay_type")
    private String upSePayType;


    /**
     * With null params every field stays null. Otherwise the session id comes from
     * CashierSessionUtil rather than from params, and extParam takes the downgrade info of params.
     */
    public static GlobalCashierParams newInstance(CashierParams params) {
        GlobalCashierParams cashierParams = new GlobalCashierParams();
        if (params != null) {
            cashierParams.setTradeNo(params.getTradeNo());
            cashierParams.setPayToken(params.getPayToken());
            cashierParams.setMerchantNo(params.getMerchantNo());
            cashierParams.setSessionId(CashierSessionUtil.getCurrentSessionId());
            cashierParams.setCif(params.getCif());
            cashierParams.setExtraData(params.getExtraData());
            cashierParams.setExtParam(params.getDowngradeInfo());
            // extDimStat wraps extraStatics in a JSON object under "outer_business_statics",
            // adding the key only when extraStatics is not empty, so the same statics value is
            // stored both raw and wrapped.
            JsonParams param = JsonParams.create();
            param.putIfNotEmpty("outer_business_statics", params.getExtraStatics());
            cashierParams.setExtDimStat(param.toJsonString());
            cashierParams.setExtraStatics(params.getExtraStatics());
            cashierParams.setUpSePayType(ChannelUtils.getUpSePayType(c_2.e()));
        }
        return cashierParams;
    }

    /**
     * Puts nine of the ten fields under their serialized names; extDimStat is left out of this
     * form.
     */
    public Map<String, Object> toParams() {
        ParamMaps.TypedParamBuilder builder = ParamMaps.newTypedBuilder();
        builder.putString("tradeno", tradeNo);
        builder.putString("pay_token", payToken);
        builder.putString("merchant_no", merchantNo);
        builder.putString("cif", cif);
        builder.putString("cashier_session_id", sessionId);
        builder.putString("extra_data", extraData);
        builder.putString("ext_param", extParam);
        builder.putString("extra_statics", extraStatics);
        builder.putString("upsepay_type", upSePayType);
        return builder.build();
    }

    /**
     * Starts from this object's serialized map, drops the session id, and moves extraData to
     * "outer_business_data". For example, extraData "abc" gives outer_business_data "abc" and no
     * extra_data key, while toParams keeps extra_data "abc".
     */
    public Map<String, Object> toRequest() {
        ParamMaps.ParamMapBuilder builder = ParamMaps.of(JsonMapUtils.toMap(this));
        builder.remove("cashier_session_id");
        builder.remove("extra_data");
        builder.put("outer_business_data", extraData);
        // Put explicitly after the serialized map, so the request carries the value built in
        // newInstance under this key.
        builder.put("ext_dim_stat", extDimStat);
        return builder.build();
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getExtParam() {
        return extParam;
    }

    public void setExtParam(String extParam) {
        this.extParam = extParam;
    }

    public String getExtDimStat() {
        return extDimStat;
    }

    public void setExtDimStat(String extDimStat) {
        this.extDimStat = extDimStat;
    }

    public String getExtraStatics() {
        return extraStatics;
    }

    public void setExtraStatics(String extraStatics) {
        this.extraStatics = extraStatics;
    }

    public String getUpSePayType() {
        return upSePayType;
    }

    public void setUpSePayType(String upSePayType) {
        this.upSePayType = upSePayType;
    }
}
