package com.meituan.android.pay.base.config;

/**
 * A config the registry loads (service key com.meituan.android.pay.base.config.Config): its value
 * is published as a component under the type argument T (ConfigRegistry.getComponent(T.class)).
 */
public abstract class Config<T> {

    /**
     * The component this config publishes; null publishes nothing.
     */
    public abstract T getValue();
}
