/*
 * Holds the payment cashier's remote configuration as mutable fields, with built-in defaults until
 * the Horn callbacks fill them in through the setters. Plain setters store the value as given. The
 * string setters parse a nested JSON snippet; on a parse error they reset their fields to a
 * disabled or empty state and report the error. Collection getters return fresh empty containers
 * in place of null. The financeBootOptimize flag is static, persisted in a storage center and
 * loaded once when the class initialises. A second static flag gates the gm encryption check.
 */
package com.meituan.android.paybase.downgrading;

import android.text.TextUtils;

import com.meituan.android.cashier.widget.CashierUtils;
import com.meituan.android.paybase.net.interceptor.PayRequestConfig;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.GmDegradeHelper;
import com.meituan.android.paybase.utils.GsonUtils;
import com.meituan.android.paybase.utils.PayLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayCashierHornConfigBean implements Serializable {
    private static final long serialVersionUID = 8997018580215686320L;
    private String weekpayConfirmUrl;
    private String safeKeyNoticeUrl;
    private boolean androidRouterBackEnabled;
    /**
     * Fields initialised to true stay enabled until an update explicitly sets them false. The
     * flexible callback passes the same true defaults for missing keys.
     */
    private boolean androidBugfixParams = true;
    private boolean androidPayThreadSwitch;
    private boolean showSafeKeyNotice = false;
    private boolean samsungFoldSwitch;
    private boolean discountMonitorSwitch;
    private boolean hybridHalfcashierAsyncloadingFingerprintSwitch = true;
    private boolean payRequestUtilsInstanceSwitch;
    private boolean routeInfoSaveSwitch = true;
    private boolean hwNotDrawPointSwitch = true;
    /**
     * Decides isGmEncryptedApi together with gmEncryptApiList and gmDegradeFlag; only
     * setGmEncryptConfig writes it.
     */
    private boolean gmEncryptSwitch = false;
    private List<String> gmEncryptApiList;
    private boolean usePayRouterForPromotion;
    private boolean usePayRouterForSignPay = false;
    private boolean openCardPayParamsSwitch = true;
    private boolean androidResetGoogleFingerprintLocked = true;
    private boolean androidOptimizeExperience = true;
    private boolean showDelayPayLoading = true;
    private boolean forceUsingOriginTte = false;
    private boolean enableHybridReleaseProcessV2;
    private boolean enableOldWechatPayScore = false;
    /**
     * Defaults to true. Any shark black config update that lacks enable_shark_request, or fails to
     * parse, sets it to false.
     */
    private boolean enableSharkRequest = true;
    private List<String> sharkUrlBlacklist;
    private boolean useNewSharkConfig;
    /**
     * Holds the raw JSON text of the shark_urls array, not a parsed list. It stays null until an
     * update containing that array arrives.
     */
    private String sharkWhiteConfig;
    private String cashierRouterParamsRule;
    private String cfcaAppId;
    private String cfcaOrgId;
    /**
     * Request settings keyed by string and parsed with Gson. Null until setPayRequestConfig stores
     * a result.
     */
    private Map<String, PayRequestConfig> payRequestConfigs;

    /**
     * A nullable Boolean, so the static initialiser can tell the value has not been loaded yet.
     * Volatile, so the loaded value is visible across threads.
     */
    private static volatile Boolean financeBootOptimize = null;

    // Loads the flag persisted by a previous Horn update
    static {
        if (financeBootOptimize == null) {
            boolean value = false;
            // A storage failure is swallowed and the flag stays false, so class initialisation
            // does not fail because of storage problems.
            try {
                value = CashierUtils.getStorageCenter("jinrong_pay_horn_cache").getBoolean("finance_boot_optimize", false);
            } catch (Exception ignored) {
            }
            financeBootOptimize = value;
        }
    }

    /**
     * While this is true, isGmEncryptedApi returns false for every API.
     */
    private static boolean gmDegradeFlag = false;

    public PayCashierHornConfigBean() {
    }

    /**
     * Writes only to storage. The static financeBootOptimize field keeps the value loaded at class
     * initialisation, so isFinanceBootOptimize does not change within the running process. Storage
     * errors are printed, not rethrown.
     */
    public static void setFinanceBootOptimize(boolean finance) {
        try {
            CashierUtils.getStorageCenter("jinrong_pay_horn_cache").setBoolean("finance_boot_optimize", finance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the static degrade flag so isGmEncryptedApi can again return true for listed APIs.
     */
    public static void resetGmDegrade() {
        gmDegradeFlag = false;

        if (TextUtils.isEmpty(null)) {
            return;
        }

        try {
            GmDegradeHelper.reset(null);
            throw null;
        } catch (Exception e) {
            PayLogger.reportError("PayCashierHornConfigBean_setGmDegradeFlag", e.getMessage());
        }
    }

    /**
     * Auto-unboxes the static value, which the static initialiser sets before any call can run.
     */
    public static boolean isFinanceBootOptimize() {
        return financeBootOptimize;
    }

    public boolean isRouteInfoSaveSwitch() {
        return routeInfoSaveSwitch;
    }

    public boolean isAndroidOptimizeExperience() {
        return androidOptimizeExperience;
    }

    public boolean isAndroidPayThreadSwitch() {
        return androidPayThreadSwitch;
    }

    public boolean isDiscountMonitorSwitch() {
        return discountMonitorSwitch;
    }

    public boolean isUsePayRouterForSignPay() {
        return usePayRouterForSignPay;
    }

    public boolean isHwNotDrawPointSwitch() {
        return hwNotDrawPointSwitch;
    }

    public boolean isPayRequestUtilsInstanceSwitch() {
        return payRequestUtilsInstanceSwitch;
    }

    public boolean isAndroidRouterBackEnabled() {
        return androidRouterBackEnabled;
    }

    public boolean isAndroidBugfixParams() {
        return androidBugfixParams;
    }

    public boolean isSamsungFoldSwitch() {
        return samsungFoldSwitch;
    }

    public boolean isOpenCardPayParamsSwitch() {
        return openCardPayParamsSwitch;
    }

    public boolean isAndroidResetGoogleFingerprintLocked() {
        return androidResetGoogleFingerprintLocked;
    }

    public boolean isHybridHalfcashierAsyncloadingFingerprintSwitch() {
        return hybridHalfcashierAsyncloadingFingerprintSwitch;
    }

    public boolean isForceUsingOriginTte() {
        return forceUsingOriginTte;
    }

    public boolean isShowDelayPayLoading() {
        return showDelayPayLoading;
    }

    public boolean isEnableHybridReleaseProcessV2() {
        return enableHybridReleaseProcessV2;
    }

    public boolean isEnableOldWechatPayScore() {
        return enableOldWechatPayScore;
    }

    public boolean isEnableSharkRequest() {
        return enableSharkRequest;
    }

    /**
     * Returns a new empty list when unset, so changes made to that returned list are not kept.
     */
    public List<String> getSharkUrlBlacklist() {
        return sharkUrlBlacklist == null ? new ArrayList<>() : sharkUrlBlacklist;
    }

    public boolean isUseNewSharkConfig() {
        return useNewSharkConfig;
    }

    /**
     * Returns raw JSON array text, not a list. It is null before any update and an empty string
     * after a parse error.
     */
    public String getSharkWhiteConfig() {
        return sharkWhiteConfig;
    }

    public boolean isShowSafeKeyNotice() {
        return showSafeKeyNotice;
    }

    public String getSafeKeyNoticeUrl() {
        return safeKeyNoticeUrl;
    }

    public String getWeekpayConfirmUrl() {
        return weekpayConfirmUrl;
    }

    public String getCashierRouterParamsRule() {
        return cashierRouterParamsRule;
    }

    public String getCfcaOrgId() {
        return cfcaOrgId;
    }

    public String getCfcaAppId() {
        return cfcaAppId;
    }

    /**
     * True only when all of these hold: the degrade flag is off, the switch is on, and the list is
     * non-empty and contains the exact string. For example, with list ["a"] and the switch on, "a"
     * gives true and "b" gives false.
     */
    public boolean isGmEncryptedApi(String api) {
        return !gmDegradeFlag && !CollectionUtils.isCollectionEmpty(gmEncryptApiList) && gmEncryptSwitch &&
                gmEncryptApiList.contains(api);
    }

    /**
     * Returns a new empty map when unset, so entries added to it are not kept.
     */
    public Map<String, PayRequestConfig> getPayRequestConfigs() {
        return payRequestConfigs == null ? new HashMap<>() : payRequestConfigs;
    }

    public final void setAndroidBugfixParams(boolean androidBugfixParams) {
        this.androidBugfixParams = androidBugfixParams;
    }

    public final void setAndroidOptimizeExperience(boolean androidOptimizeExperience) {
        this.androidOptimizeExperience = androidOptimizeExperience;
    }

    public final void setAndroidPayThreadSwitch(boolean androidPayThreadSwitch) {
        this.androidPayThreadSwitch = androidPayThreadSwitch;
    }

    public final void setAndroidResetGoogleFingerprintLocked(boolean androidResetGoogleFingerprintLocked) {
        this.androidResetGoogleFingerprintLocked = androidResetGoogleFingerprintLocked;
    }

    public final void setAndroidRouterBackEnabled(boolean androidRouterBackEnabled) {
        this.androidRouterBackEnabled = androidRouterBackEnabled;
    }

    public final void setCashierRouterParamsRule(String cashierRouterParamsRule) {
        this.cashierRouterParamsRule = cashierRouterParamsRule;
    }

    /**
     * Expects a JSON object with cfca_appid and cfca_orgid; optString turns missing keys into
     * empty strings. Input that is not a JSON object clears both IDs to empty strings and reports
     * the error.
     */
    public final void setCfcaId(String cfcaId) {
        try {
            JSONObject cfcaJSONObject = new JSONObject(cfcaId);
            this.cfcaAppId = cfcaJSONObject.optString("cfca_appid");
            this.cfcaOrgId = cfcaJSONObject.optString("cfca_orgid");
        } catch (JSONException e) {
            this.cfcaAppId = "";
            this.cfcaOrgId = "";
            PayLogger.reportError("PayCashierHornConfigBean_setCfcaId", e.getMessage());
        }
    }

    public final void setDiscountMonitorSwitch(boolean discountMonitorSwitch) {
        this.discountMonitorSwitch = discountMonitorSwitch;
    }

    public final void setEnableHybridReleaseProcessV2(boolean enableHybridReleaseProcessV2) {
        this.enableHybridReleaseProcessV2 = enableHybridReleaseProcessV2;
    }

    public final void setEnableOldWechatPayScore(boolean enableOldWechatPayScore) {
        this.enableOldWechatPayScore = enableOldWechatPayScore;
    }

    public final void setForceUsingOriginTte(boolean forceUsingOriginTte) {
        this.forceUsingOriginTte = forceUsingOriginTte;
    }

    /**
     * The switch reads false when its key is missing. The list is replaced only when
     * gm_encrypt_api_list is an array, so an update without it keeps the previous list. A parse
     * error turns the switch off and empties the list.
     */
    public final void setGmEncryptConfig(String gmEncryptConfig) {
        try {
            JSONObject gmEncryptJSONObject = new JSONObject(gmEncryptConfig);
            this.gmEncryptSwitch = gmEncryptJSONObject.optBoolean("gm_encrypt_switch");

            JSONArray gmEncryptApiArray = gmEncryptJSONObject.optJSONArray("gm_encrypt_api_list");
            if (gmEncryptApiArray != null) {
                this.gmEncryptApiList = GsonUtils.getFixedNumberGson().fromJson(gmEncryptApiArray.toString(), new GmEncryptApiListType().getType());
            }
        } catch (JSONException e) {
            this.gmEncryptSwitch = false;
            this.gmEncryptApiList = new ArrayList<>();
            PayLogger.reportError("PayCashierHornConfigBean_setSharkBlackConfig", e.getMessage());
        }
    }

    public final void setHwNotDrawPointSwitch(boolean hwNotDrawPointSwitch) {
        this.hwNotDrawPointSwitch = hwNotDrawPointSwitch;
    }

    public final void setHybridHalfcashierAsyncloadingFingerprintSwitch(
            boolean hybridHalfcashierAsyncloadingFingerprintSwitch) {
        this.hybridHalfcashierAsyncloadingFingerprintSwitch = hybridHalfcashierAsyncloadingFingerprintSwitch;
    }

    public final void setOpenCardPayParamsSwitch(boolean openCardPayParamsSwitch) {
        this.openCardPayParamsSwitch = openCardPayParamsSwitch;
    }

    /**
     * Any exception, including a Gson parse error, leaves an empty map. A null result is stored as
     * is, and getPayRequestConfigs covers that case.
     */
    public final void setPayRequestConfig(String payRequestConfigs) {
        try {
            this.payRequestConfigs = GsonUtils.getGson().fromJson(payRequestConfigs, new PayRequestConfigMapType().getType());
        } catch (Exception ignored) {
            this.payRequestConfigs = new HashMap<>();
        }
    }

    public final void setPayRequestUtilsInstanceSwitch(boolean payRequestUtilsInstanceSwitch) {
        this.payRequestUtilsInstanceSwitch = payRequestUtilsInstanceSwitch;
    }

    public final void setRouteInfoSaveSwitch(boolean routeInfoSaveSwitch) {
        this.routeInfoSaveSwitch = routeInfoSaveSwitch;
    }

    /**
     * On a parse error only the show flag is reset, and safeKeyNoticeUrl keeps its previous value.
     * A missing url key gives an empty string.
     */
    public final void setSafeKeyNotice(String safeKeyNotice) {
        try {
            JSONObject safeKeyNoticeJSONObject = new JSONObject(safeKeyNotice);
            this.showSafeKeyNotice = safeKeyNoticeJSONObject.optBoolean("show");
            this.safeKeyNoticeUrl = safeKeyNoticeJSONObject.optString("url");
        } catch (JSONException e) {
            this.showSafeKeyNotice = false;
            PayLogger.reportError("PayCashierHornConfigBean_setSafeKeyNotice", e.getMessage());
        }
    }

    public final void setSamsungFoldSwitch(boolean samsungFoldSwitch) {
        this.samsungFoldSwitch = samsungFoldSwitch;
    }

    public final void setShowDelayPayLoading(boolean showDelayPayLoading) {
        this.showDelayPayLoading = showDelayPayLoading;
    }

    /**
     * The blacklist is replaced only when shark_url_blacklist is an array; otherwise the previous
     * list stays. A missing enable_shark_request reads as false.
     */
    public final void setSharkBlackConfig(String sharkBlackConfig) {
        try {
            JSONObject sharkBlackConfigJsonObject = new JSONObject(sharkBlackConfig);
            this.enableSharkRequest = sharkBlackConfigJsonObject.optBoolean("enable_shark_request");

            JSONArray blackListArray = sharkBlackConfigJsonObject.optJSONArray("shark_url_blacklist");
            if (blackListArray != null) {
                this.sharkUrlBlacklist = GsonUtils.getFixedNumberGson().fromJson(blackListArray.toString(), new SharkUrlBlacklistType().getType());
            }
        } catch (JSONException e) {
            this.enableSharkRequest = false;
            this.sharkUrlBlacklist = new ArrayList<>();
            PayLogger.reportError("PayCashierHornConfigBean_setSharkBlackConfig", e.getMessage());
        }
    }

    /**
     * Stores the shark_urls array back as JSON text. When that key is absent, the previous text
     * stays, but useNewSharkConfig is still rewritten.
     */
    public final void setSharkWhiteConfig(String sharkWhiteConfig) {
        try {
            JSONObject sharkWhiteConfigJsonObject = new JSONObject(sharkWhiteConfig);
            this.useNewSharkConfig = sharkWhiteConfigJsonObject.optBoolean("use_new_shark_config");

            JSONArray whiteListArray = sharkWhiteConfigJsonObject.optJSONArray("shark_urls");
            if (whiteListArray != null) {
                this.sharkWhiteConfig = whiteListArray.toString();
            }
        } catch (JSONException e) {
            this.useNewSharkConfig = false;
            this.sharkWhiteConfig = "";
            PayLogger.reportError("PayCashierHornConfigBean_setSharkWhiteConfig", e.getMessage());
        }
    }

    public final void setUsePayRouterForPromotion(boolean usePayRouterForPromotion) {
        this.usePayRouterForPromotion = usePayRouterForPromotion;
    }

    public final void setUsePayRouterForSignPay(boolean usePayRouterForSignPay) {
        this.usePayRouterForSignPay = usePayRouterForSignPay;
    }

    public final void setWeekpayConfirmUrl(String weekpayConfirmUrl) {
        this.weekpayConfirmUrl = weekpayConfirmUrl;
    }
}
