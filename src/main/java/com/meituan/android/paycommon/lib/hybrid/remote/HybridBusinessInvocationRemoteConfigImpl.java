/*
 * Config keyed by "pay_hybrid_business_invocation_config" whose map of HybridRemoteConfig is not
 * handed out directly: getValue returns one ConfigLookupProxy bound to this instance, and that
 * proxy reads the map on each findConfig call.
 */
package com.meituan.android.paycommon.lib.hybrid.remote;

import com.meituan.android.pay.base.config.HornConfig;

import java.util.Map;

public class HybridBusinessInvocationRemoteConfigImpl
        extends HornConfig<BusinessInvocationLoader, Map<String, HybridRemoteConfig>> {

    private final BusinessInvocationLoader loader;

    public HybridBusinessInvocationRemoteConfigImpl() {
        this.loader = ConfigLookupProxy.create(this);
    }

    @Override
    public final String getKey() {
        return "pay_hybrid_business_invocation_config";
    }

    @Override
    public final BusinessInvocationLoader getValue() {
        return loader;
    }
}
