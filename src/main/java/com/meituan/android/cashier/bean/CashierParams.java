/*
 * The constructor reads each launch field once from the URI query; a field is null when the URI is
 * null or opaque, or when the parameter is absent. checkValid then gates the launch on the trade
 * number and pay token. Instances are Serializable so the cashier page can save them across
 * recreation, and the router later fills in the mutable parts: product type, merchant, web URL,
 * downgrade info, and the pre-display and router answers. Each instance makes its own random
 * uniqueId.
 */
package com.meituan.android.cashier.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.cashier.newrouter.predisplay.data.PreDisplayInfo;
import com.meituan.android.paybase.payrouter.RouterConfig;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.JsonParams;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * What a cashier is launched with, read from its launch URI
 * (meituanpayment://cashier/launch?trade_number=..&pay_token=..): the order, the merchant, the
 * business's extra data and statistics, and what the router learns on the way (the pre-display
 * answer, the router answer and downgrade info).
 */
public class CashierParams implements Serializable {
    /**
     * An explicit id keeps saved instances readable as long as the class changes only in
     * compatible ways.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept as a String because android.net.Uri is not Serializable; getUri parses it back on each
     * call.
     */
    private String uri;
    private final String tradeNo;
    private final String payToken;
    private String merchantNo;
    private final String extraData;
    private final String extraStatics;
    private final String callbackUrl;
    private final String cif;
    private String productType;
    private String webCashierUrl;
    private final String cashierType;
    /**
     * Each construction generates a new id, so two instances built from the same URI differ.
     * Deserialization restores the saved id because field initializers do not run then.
     */
    private final String uniqueId = UUID.randomUUID().toString();
    /**
     * No setter exists: getExtendTransmissionParams returns this same map, and callers add entries
     * through it.
     */
    private final HashMap<String, String> extendTransmissionParams = new HashMap<>();
    private String downgradeInfo;
    private PreDisplayInfo preDisplayInfo;
    private CashierRouterInfo cashierRouterInfo;

    public CashierParams(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
        this.tradeNo = query(uri, "trade_number");
        this.payToken = query(uri, "pay_token");
        this.merchantNo = query(uri, "merchant_no");
        this.extraData = query(uri, "extra_data");
        this.extraStatics = query(uri, "extra_statics");
        this.callbackUrl = query(uri, "callback_url");
        this.cif = query(uri, "cif");
        this.productType = query(uri, "product_type");
        this.cashierType = query(uri, "cashier_type");
    }

    private static String query(Uri uri, String name) {
        // An opaque URI, such as one with a mailto: scheme, has no query, and getQueryParameter
        // throws on it; hence the check. The values returned are decoded.
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter(name);
    }

    /** A cashier needs its trade number and pay token. */
    public static boolean checkValid(CashierParams params) {
        // For example, trade_number=123 with an empty pay_token is invalid, because
        // TextUtils.isEmpty treats "" like null.
        return params != null && !TextUtils.isEmpty(params.tradeNo) && !TextUtils.isEmpty(params.payToken);
    }

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public void setUri(Uri uri) {
        this.uri = uri == null ? null : uri.toString();
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPayToken() {
        return payToken;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getExtraStatics() {
        return extraStatics;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCif() {
        return cif;
    }

    public String getProductType() {
        return productType;
    }

    /** The product the router decided on. */
    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getWebCashierUrl() {
        return webCashierUrl;
    }

    public void setWebCashierUrl(String webCashierUrl) {
        this.webCashierUrl = webCashierUrl;
    }

    /** The product type that the cif JSON names, or null. */
    public String getProductTypeFromCif() {
        // Parses cif on every call; when cif is null or empty, it returns null without parsing.
        return TextUtils.isEmpty(cif) ? null : JsonParams.fromJson(cif).getString("product_type");
    }

    /** The cashier type the business asked for. */
    public String getBusinessInputCashierType() {
        return cashierType;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public HashMap<String, String> getExtendTransmissionParams() {
        return extendTransmissionParams;
    }

    public String getDowngradeInfo() {
        return downgradeInfo;
    }

    public void setDowngradeInfo(String downgradeInfo) {
        this.downgradeInfo = downgradeInfo;
    }

    public boolean isRequestRulesEngine() {
        // Read from the global RouterConfig at each call, not stored, so the value is not saved
        // with the params and can change between calls.
        return RouterConfig.getInstance().isRequestRulesEngine();
    }

    public boolean isRequestPreDisplay() {
        return RouterConfig.getInstance().isRequestPredisplay();
    }

    public void setPreDisplayInfo(PreDisplayInfo preDisplayInfo) {
        this.preDisplayInfo = preDisplayInfo;
    }

    public void setCashierRouterInfo(CashierRouterInfo cashierRouterInfo) {
        this.cashierRouterInfo = cashierRouterInfo;
    }

    /** The merchant number of the router answer, or null. */
    public String getPreDispatcherMerchantNo() {
        return cashierRouterInfo == null ? null : cashierRouterInfo.getMerchantNo();
    }

    /**
     * Each call makes a new parser over the answer stored at that moment; a parser made earlier
     * does not see a later setPreDisplayInfo.
     */
    public PreDisplayInfoParser preDisplayInfoParser() {
        return new PreDisplayInfoParser(preDisplayInfo);
    }

    /** Reads the pre-display answer. */
    public static final class PreDisplayInfoParser {
        private final PreDisplayInfo info;

        PreDisplayInfoParser(PreDisplayInfo info) {
            this.info = info;
        }

        /** The whole answer as JSON; an empty object when there is none. */
        public JsonObject parse() {
            if (info == null) {
                return new JsonObject();
            }
            JsonElement tree = GsonUtils.getFixedNumberGson().toJsonTree(info);
            // Any tree that is not a JSON object is replaced with an empty one, so callers can
            // always read members from the result.
            return tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        }

        public String getMerchantNo() {
            return info == null || info.getBasicInfo() == null ? null : info.getBasicInfo().getMerchantNo();
        }

        /** The JSON text of one client router config; "{}" when there is none. */
        public String getConfigJson(String key) {
            // The "{}" default covers a missing answer; with an answer present, the text is the
            // toString of getConfig(key).
            return info == null ? "{}" : info.getConfig(key).toString();
        }
    }
}
