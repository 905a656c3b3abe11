/*
 * Lazily created, process-wide holder for one PayCashierHornConfigBean and the two Horn callbacks
 * that update it. The constructor builds the bean before the callbacks. The callbacks keep a
 * reference to this service and write through its package-visible config field. Until
 * registerHornCallbacks is called, no updates arrive and getConfig returns the bean's defaults.
 */
package com.meituan.android.paybase.downgrading;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import java.util.HashMap;

public final class PayCashierHornConfigService {
    /**
     * Volatile for the double-checked locking in getInstance. The second null check inside the
     * lock stops two threads from each creating an instance.
     */
    private static volatile PayCashierHornConfigService instance;
    private HornCallback flexibleCallback;
    private HornCallback stableCallback;
    PayCashierHornConfigBean config;

    @MTPaySuppressFBWarnings("UR_UNINIT_READ")
    private PayCashierHornConfigService() {
        this.config = new PayCashierHornConfigBean();
        this.stableCallback = StableConfigHornCallback.create(this);
        this.flexibleCallback = FlexibleConfigHornCallback.create(this);
    }

    public static PayCashierHornConfigService getInstance() {

        if (instance == null) {
            synchronized (PayCashierHornConfigService.class) {
                if (instance == null) {
                    instance = new PayCashierHornConfigService();
                }
            }
        }
        return instance;
    }

    public final void registerHornCallbacks() {
        // One extra map, holding the SDK version plus the user, city and channel from PayConfig,
        // is passed with both registrations.
        HashMap<String, Object> extra = new HashMap<>();
        PayConfig.getInstance();
        extra.put("pay_sdk_version", "13.1.5");
        extra.put("user_id", PayConfig.getInstance().getUserId());
        extra.put("city", PayConfig.getInstance().getCityId());
        extra.put("channel", PayConfig.getInstance().getChannel());
        Horn.register("pay_stable_config", this.stableCallback, extra);
        Horn.register("pay_flexible_config", this.flexibleCallback, extra);
    }

    public final PayCashierHornConfigBean getConfig() {
        return this.config;
    }
}
