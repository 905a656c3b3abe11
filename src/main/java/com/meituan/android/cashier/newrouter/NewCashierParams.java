/*
 * Serializable flat snapshot of a cashier request built from a CashierParams. The constructor
 * copies the request fields, reads app_id and guide_plan_infos out of the extra data JSON, and
 * wraps the extra statistics into extDimStat. The remaining fields are filled only through
 * setters, such as the router trace that NativeStandardCashierRouterAdapter sets right after
 * construction. Getters return stored values, except getExtendTransmissionParams, which derives a
 * map from cif on each call.
 */
package com.meituan.android.cashier.newrouter;

import androidx.annotation.Keep;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.paybase.utils.JsonParams;
import com.meituan.android.paybase.utils.PayMapFactory;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class NewCashierParams implements Serializable {
    private String appId;
    /**
     * Not set by the constructor; filled only through setCashierRouterTrace.
     */
    private String cashierRouterTrace;
    private String cashierUniqueId;
    private String cif;
    private String downgradeInfo;
    /**
     * JSON text derived from extraStatics, not a copy of a request field.
     */
    private String extDimStat;
    private String extraData;
    private String extraStatics;
    private String guidePlanInfos;
    private String productType;
    private String tradeNo;
    private String payToken;
    private String merchantNo;
    private String callbackUrl;
    /**
     * Not set by the constructor, so it stays 0 until setInstalledApps is called.
     */
    private int installedApps;
    /**
     * Only set through setWebCashierUrl; null otherwise.
     */
    private String webCashierUrl;

    public NewCashierParams(CashierParams cashierParams) {
        // When the params fail validation the constructor returns at once, leaving every String
        // field null and installedApps 0, so the caller gets an empty object rather than an
        // exception.
        if (!CashierParams.checkValid(cashierParams)) {
            return;
        }
        this.productType = cashierParams.getProductType();
        this.tradeNo = cashierParams.getTradeNo();
        this.payToken = cashierParams.getPayToken();
        this.merchantNo = cashierParams.getMerchantNo();
        this.extraData = cashierParams.getExtraData();
        this.extraStatics = cashierParams.getExtraStatics();
        this.callbackUrl = cashierParams.getCallbackUrl();
        this.cif = cashierParams.getCif();
        this.downgradeInfo = cashierParams.getDowngradeInfo();
        // app_id and guide_plan_infos are read from the extra data JSON rather than from
        // CashierParams getters.
        JsonParams extraDataJson = JsonParams.fromJson(this.extraData);
        this.appId = extraDataJson.getString("app_id");
        this.guidePlanInfos = extraDataJson.getString("guide_plan_infos");
        JsonParams extDimJson = JsonParams.create();
        // extDimStat is the JSON text of an object whose only possible entry is
        // outer_business_statics, added through putIfNotEmpty from extraStatics.
        extDimJson.putIfNotEmpty("outer_business_statics", this.extraStatics);
        this.extDimStat = extDimJson.toJsonString();
        this.cashierUniqueId = cashierParams.getUniqueId();
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public String getCashierRouterTrace() {
        return this.cashierRouterTrace;
    }

    public String getCashierUniqueId() {
        return this.cashierUniqueId;
    }

    public String getCif() {
        return this.cif;
    }

    public String getDowngradeInfo() {
        return this.downgradeInfo;
    }

    public String getExtDimStat() {
        return this.extDimStat;
    }

    public HashMap<String, String> getExtendTransmissionParams() {
        // Rebuilt from the current cif on every call, so a later setCif changes what is returned.
        return PayMapFactory.builderWith(getCif()).getParams();
    }

    public String getExtraData() {
        return this.extraData;
    }

    public String getExtraStatics() {
        return this.extraStatics;
    }

    public String getGuidePlanInfos() {
        return this.guidePlanInfos;
    }

    public int getInstalledApps() {
        return this.installedApps;
    }

    public String getMerchantNo() {
        return this.merchantNo;
    }

    public String getPayToken() {
        return this.payToken;
    }

    public String getProductType() {
        return this.productType;
    }

    public String getTradeNo() {
        return this.tradeNo;
    }

    public String getWebCashierUrl() {
        return this.webCashierUrl;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setCallbackUrl(String str) {
        this.callbackUrl = str;
    }

    public void setCashierRouterTrace(String str) {
        this.cashierRouterTrace = str;
    }

    public void setCashierUniqueId(String str) {
        this.cashierUniqueId = str;
    }

    public void setCif(String str) {
        this.cif = str;
    }

    public void setDowngradeInfo(String str) {
        this.downgradeInfo = str;
    }

    public void setExtDimStat(String str) {
        this.extDimStat = str;
    }

    public void setExtraData(String str) {
        this.extraData = str;
    }

    public void setExtraStatics(String str) {
        this.extraStatics = str;
    }

    public void setGuidePlanInfos(String str) {
        this.guidePlanInfos = str;
    }

    public void setInstalledApps(int i) {
        this.installedApps = i;
    }

    public void setMerchantNo(String str) {
        this.merchantNo = str;
    }

    public void setPayToken(String str) {
        this.payToken = str;
    }

    public void setProductType(String str) {
        this.productType = str;
    }

    public void setTradeNo(String str) {
        this.tradeNo = str;
    }

    public void setWebCashierUrl(String str) {
        this.webCashierUrl = str;
    }
}
