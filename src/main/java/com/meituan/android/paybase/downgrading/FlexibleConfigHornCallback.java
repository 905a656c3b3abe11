/*
 * Applies the pay_flexible_config Horn payload to the shared PayCashierHornConfigService settings.
 * Each update is logged, then ignored when the flag is false. Otherwise the payload is parsed as a
 * JSON object and its keys are copied into three places: the service's config bean, the persisted
 * finance boot flag and RepeatDowngradeSwitchManager. Missing keys fall back to the default passed
 * to each optBoolean call. Every listed setting is therefore rewritten on each update rather than
 * merged with the previous value.
 */
package com.meituan.android.paybase.downgrading;

import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.PayLogger;
import com.meituan.android.paybase.utils.RepeatDowngradeSwitchManager;

import org.json.JSONObject;

final class FlexibleConfigHornCallback implements HornCallback {
    private final PayCashierHornConfigService owner;

    private FlexibleConfigHornCallback(PayCashierHornConfigService owner) {
        this.owner = owner;
    }

    public static HornCallback create(PayCashierHornConfigService owner) {
        return new FlexibleConfigHornCallback(owner);
    }

    @Override
    public final void onChanged(boolean b, String s) {
        PayLogger.logHornConfig("pay_flexible_config", b, s);
        if (!b) {
            return;
        }

        // Setters run in order. If one throws, the settings before it stay applied and the rest
        // keep their previous values. The error message is reported, not rethrown.
        try {
            JSONObject flexibleJSONConfig = new JSONObject(s);
            // This goes to persistent storage, not to the bean. PayCashierHornConfigBean reads the
            // stored value only when its class initialises, so a new value shows up in a later
            // process.
            PayCashierHornConfigBean.setFinanceBootOptimize(flexibleJSONConfig.optBoolean("finance_boot_optimize"));
            this.owner.config.setHybridHalfcashierAsyncloadingFingerprintSwitch(flexibleJSONConfig.optBoolean("hybrid_halfcashier_asyncloading_fingerprint_switch", true));
            this.owner.config.setRouteInfoSaveSwitch(flexibleJSONConfig.optBoolean("route_info_save_switch", true));
            this.owner.config.setHwNotDrawPointSwitch(flexibleJSONConfig.optBoolean("hw_not_draw_point_switch", true));
            this.owner.config.setAndroidPayThreadSwitch(flexibleJSONConfig.optBoolean("android_pay_thread_switch"));
            this.owner.config.setPayRequestUtilsInstanceSwitch(flexibleJSONConfig.optBoolean("payrequestutils_instance_switch"));
            // The value is inverted. The key defaults to true, so a payload without it sets the
            // repeat-downgrade default to false, and an explicit false sets it to true.
            RepeatDowngradeSwitchManager.setDefault(!flexibleJSONConfig.optBoolean("use_new_cashier_callback", true));
            this.owner.config.setAndroidRouterBackEnabled(flexibleJSONConfig.optBoolean("android_router_back_enabled"));
            this.owner.config.setAndroidBugfixParams(flexibleJSONConfig.optBoolean("android_bugfix_params", true));
            this.owner.config.setSamsungFoldSwitch(flexibleJSONConfig.optBoolean("samsung_fold_switch"));
            this.owner.config.setOpenCardPayParamsSwitch(flexibleJSONConfig.optBoolean("open_cardpayparams_switch", true));
            this.owner.config.setDiscountMonitorSwitch(flexibleJSONConfig.optBoolean("discount_monitor_switch"));
            this.owner.config.setUsePayRouterForPromotion(flexibleJSONConfig.optBoolean("use_pay_router_for_promotion"));
            this.owner.config.setUsePayRouterForSignPay(flexibleJSONConfig.optBoolean("use_pay_router_for_sign_pay"));
            this.owner.config.setAndroidResetGoogleFingerprintLocked(flexibleJSONConfig.optBoolean("android_reset_google_fingerprint_locked", true));
            this.owner.config.setAndroidOptimizeExperience(flexibleJSONConfig.optBoolean("android_optimize_experience", true));
            this.owner.config.setShowDelayPayLoading(flexibleJSONConfig.optBoolean("show_delay_pay_loading", true));
            this.owner.config.setForceUsingOriginTte(flexibleJSONConfig.optBoolean("force_using_origin_tte"));
            this.owner.config.setEnableOldWechatPayScore(flexibleJSONConfig.optBoolean("enable_old_wechat_pay_score", false));
            // Both shark strings default to empty. An empty string fails JSON parsing inside the
            // setters, which then switch the shark features off; for example, enableSharkRequest
            // becomes false.
            this.owner.config.setSharkWhiteConfig(flexibleJSONConfig.optString("shark_white_config"));
            this.owner.config.setSharkBlackConfig(flexibleJSONConfig.optString("shark_black_config"));
            this.owner.config.setEnableHybridReleaseProcessV2(flexibleJSONConfig.optBoolean("enable_hybrid_release_process_v2", false));
        } catch (Exception e) {
            PayLogger.reportError("PayCashierHornConfigService_flexibleConfigCallback", e.getMessage());
        }
    }
}
