/*
 * Builds the request pieces the cashier routing calls send, and keeps the launch data consistent
 * afterwards. buildRequestJson and buildTransmissionParams feed the predispatcher call in
 * CashierDecision. getRouterProjectIds supplies the fixed project id map that both router requests
 * can carry. fillMerchantNo runs after a routing response to copy a merchant number into the
 * params, their URI and the activity's intent.
 */
package com.meituan.android.cashier.newrouter.remake;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.bean.RouterRequestParam;
import com.meituan.android.cashier.common.CashierCommonUtils;
import com.meituan.android.cashier.common.UriUtils;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayMapFactory;
import com.meituan.android.paycommon.lib.config.HkeConfig;
import com.meituan.android.paycommon.lib.settings.PaySettings;

import java.util.HashMap;
import java.util.Map;

public final class CashierRequestUtils {

    public static String buildRequestJson(CashierParams params) {
        RouterRequestParam requestParam = RouterRequestParam.newInstance();
        requestParam.setPayToken(params.getPayToken());
        requestParam.setUserToken(HkeConfig.getInstance().getUserToken());
        requestParam.setTradeNo(params.getTradeNo());
        requestParam.fillDefaults();
        // Project ids are sent only when the params ask for the rules engine; the config version
        // is always sent, as a string.
        if (params.isRequestRulesEngine()) {
            requestParam.setProjectIds(getRouterProjectIds());
        }
        requestParam.setConfigVersion(String.valueOf(PaySettings.getConfigVersion()));

        return GsonUtils.getFixedNumberGson().toJson(requestParam);
    }

    public static HashMap<String, String> buildTransmissionParams(CashierParams params) {
        // A non-empty map from the params is extended in place, so the installed_apps entry also
        // lands in the map object the getter returned.
        HashMap<String, String> transmissionParams = params.getExtendTransmissionParams();
        if (CollectionUtils.isMapEmpty(transmissionParams)) {
            transmissionParams = new HashMap<>();
        }
        // A caller-supplied installed_apps value is kept; otherwise the installed apps value is
        // added as text, with a null becoming the string "null".
        if (!transmissionParams.containsKey("installed_apps")) {
            transmissionParams.put("installed_apps", CashierCommonUtils.getInstalledApps(HkeConfig.getInstance().getApplicationContext()) + "");
        }
        return transmissionParams;
    }

    /**
     * Built from a new builder on each call, always with the same four router project ids.
     */
    public static Map<String, Object> getRouterProjectIds () {
        PayMapFactory.MapBuilder2<Object> routerProjectIds = PayMapFactory.newBuilder();

        routerProjectIds.put("cashier_router", "jsy_w3irZUfeOpDbrrXX");
        routerProjectIds.put("hybrid_preposed_mtcashier", "jsy_l53Vgcq-8UEvhjqH");
        routerProjectIds.put("hybrid_standard_cashier", "jsy_wkUYdvGSD_RF3c1d");
        routerProjectIds.put("web_cashier", "jsy_Ao9-aFPJjirkvFqj");

        return routerProjectIds.getParams();
    }

    public static void fillMerchantNo(Activity activity, CashierParams cashierParams, boolean isDisplay) {
        // Runs only when the params lack a merchant number, counting the literal text null, in any
        // letter case, as missing.
        if (TextUtils.isEmpty(cashierParams.getMerchantNo())
                || "null".equalsIgnoreCase(cashierParams.getMerchantNo())) {
            String merchantNo = null;
            // The merchant number comes from the preDisplay info after a preDisplay response, and
            // from the predispatcher data otherwise.
            if (isDisplay) {
                merchantNo = cashierParams.preDisplayInfoParser().getMerchantNo();
            } else {
                merchantNo = cashierParams.getPreDispatcherMerchantNo();
            }

            // The params keep their old value when nothing was found.
            if (!TextUtils.isEmpty(merchantNo)) {
                cashierParams.setMerchantNo(merchantNo);
            }

            Uri originUri = cashierParams.getUri();
            Uri newUri = null;
            // An existing merchant_no query parameter is replaced; otherwise, including when the
            // URI is null, appendMerchantNo is used.
            if (originUri != null
                    && originUri.getQueryParameterNames() != null
                    && originUri.getQueryParameterNames().contains("merchant_no")) {
                newUri = UriUtils.replaceQueryParameter(
                        originUri,
                        "merchant_no",
                        merchantNo
                );
            } else {
                newUri = UriUtils.appendMerchantNo(originUri, merchantNo);
            }

            cashierParams.setUri(newUri);
            if (activity != null) {
                String intentType = activity.getIntent().getType();
                // setDataAndType with the current type keeps the intent's type, which setData
                // alone would clear.
                activity.getIntent().setDataAndType(newUri, intentType);
            }
        }
    }

}
