/*
 * Applies the pay_stable_config Horn payload to the shared config bean. Each update is logged and
 * skipped when the flag is false. Otherwise the payload is parsed, and each nested entry is passed
 * as a string to the matching bean setter, which parses or stores it.
 */
package com.meituan.android.paybase.downgrading;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.PayLogger;

import org.json.JSONObject;

final class StableConfigHornCallback implements HornCallback {
    private final PayCashierHornConfigService owner;

    private StableConfigHornCallback(PayCashierHornConfigService owner) {
        this.owner = owner;
    }

    public static HornCallback create(PayCashierHornConfigService owner) {
        return new StableConfigHornCallback(owner);
    }

    @Override
    public final void onChanged(boolean b, String s) {
        PayLogger.logHornConfig("pay_stable_config", b, s);
        if (!b) {
            return;
        }

        try {
            JSONObject stableJSONConfig = new JSONObject(s);
            // optString yields an empty string for a missing key. setSafeKeyNotice, setCfcaId and
            // setGmEncryptConfig treat that as a parse error and reset only their own fields, so
            // one missing section does not block the others.
            this.owner.config.setSafeKeyNotice(stableJSONConfig.optString("safe_key_notice_info"));
            this.owner.config.setCashierRouterParamsRule(stableJSONConfig.optString("cashier_router_params_rule"));
            this.owner.config.setWeekpayConfirmUrl(stableJSONConfig.optString("weekpay_confirm_url"));
            this.owner.config.setCfcaId(stableJSONConfig.optString("cfca_id"));
            this.owner.config.setGmEncryptConfig(stableJSONConfig.optString("gm_encrypt_config"));
            this.owner.config.setPayRequestConfig(stableJSONConfig.optString("pay_request_config"));
        } catch (Exception e) {
            PayLogger.reportError("PayCashierHornConfigService_stableConfigCallback", e.getMessage());
        }
    }
}
