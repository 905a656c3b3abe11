/*
 * Process-wide holder of three router switches, created lazily and filled from the Horn config
 * service. registerHornConfig subscribes under the new_router_config key with app, user, device
 * and platform parameters, and the RouterConfigCallback held here writes the switches whenever a
 * config arrives; the getters read the latest values. Until a successful update every switch is
 * false.
 */
package com.meituan.android.paybase.payrouter;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import java.util.HashMap;

public final class RouterConfig {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RouterConfig instance;

    /**
     * The callback keeps a reference to this instance and writes its package-private fields
     * directly.
     */
    private final HornCallback hornCallback = RouterConfigCallback.create(this);

    @SerializedName("request_rules_engine")
    boolean requestRulesEngine;

    @SerializedName("request_predisplay")
    boolean requestPredisplay;

    boolean cashierSwitch;

    @MTPaySuppressFBWarnings("UR_UNINIT_READ")
    private RouterConfig() {
    }

    public static RouterConfig getInstance() {
        if (instance == null) {
            synchronized (RouterConfig.class) {
                if (instance == null) {
                    instance = new RouterConfig();
                }
            }
        }

        return instance;
    }

    /**
     * The switches change only after this is called; hybrid_user_id repeats the user id and
     * deviceid repeats the uuid.
     */
    public final void registerHornConfig() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("app", PayConfig.getInstance().getAppName());
        map.put("uuid", PayConfig.getInstance().getUuid());
        map.put("user_id", PayConfig.getInstance().getUserId());
        map.put("channel", PayConfig.getInstance().getChannel());
        map.put("city", PayConfig.getInstance().getCity());
        map.put("hybrid_user_id", PayConfig.getInstance().getUserId());
        map.put("pay_sdk_version", "13.1.5");
        map.put("device_type", Build.MODEL);
        map.put("platform", PayConfig.getInstance().getPlatform());
        map.put("deviceid", PayConfig.getInstance().getUuid());
        map.put("deviceModel", Build.MODEL);
        map.put("packageName", PayConfig.getInstance().getContext().getPackageName());
        Horn.register("new_router_config", hornCallback, map);
    }

    public final boolean isRequestRulesEngine() {
        return requestRulesEngine;
    }

    public final boolean isRequestPredisplay() {
        return requestPredisplay;
    }

    public final boolean isCashierSwitch() {
        return cashierSwitch;
    }
}
