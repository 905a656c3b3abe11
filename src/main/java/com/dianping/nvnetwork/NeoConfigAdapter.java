/*
 * Wraps one untyped object and exposes it through three interfaces. It acts as a Neo hybrid config
 * provider, as an RxJava Func1 that answers an error with NVRuntimeConfig.fallbackOnError, and as
 * a Func2 that combines two strings through IdentifyVerificationService.combineVerifyResult. Each
 * method casts the object to the type it needs, so only the methods matching the wrapped object's
 * real type can run without ClassCastException.
 */
package com.dianping.nvnetwork;

import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.passport.service.IdentifyVerificationService;

import rx.functions.Func1;
import rx.functions.Func2;

public final class NeoConfigAdapter implements Func1, com.meituan.android.neohybrid.protocol.container.ConfigProvider, Func2 {
    public final Object config;
    
    public NeoConfigAdapter(Object config) {
        this.config = config;
    }
    
    @Override
    public final BasePluginConfig getPluginConfig(String name) {
        return com.facebook.newarch.react.uimanager.style.o.a(this,name);
    }
    
    @Override
    public final NeoConfig getNeoConfig() {
        return (NeoConfig) this.config;
    }
    
    @Override
    public final void setPluginConfig(BasePluginConfig pluginConfig) {
        com.facebook.newarch.react.uimanager.style.o.b(this,pluginConfig);
    }
    
    /**
     * Returns the fallback computed from the runtime config rather than rethrowing the error.
     */
    @Override
    public final Object call(Object arg) {
        NVRuntimeConfig runtimeConfig = (NVRuntimeConfig) this.config;
        Throwable th = (Throwable) arg;
        return NVRuntimeConfig.fallbackOnError(runtimeConfig);
    }
    
    @Override
    public final Object call(Object p1, Object p2) {
        return IdentifyVerificationService.combineVerifyResult((IdentifyVerificationService) this.config,(String) p1,(String) p2);
    }
}
