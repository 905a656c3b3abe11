/*
 * Base for a config tied to a Horn key; it stores the latest payload, parsed into R, for readers.
 */
package com.meituan.android.pay.base.config;

public abstract class HornConfig<T, R> extends Config<T>
{

    // Latest value delivered by Horn
    private volatile R value;

    public HornConfig()
    {
    }

    public final void setHornValue(Object obj)
    {
        value = (R) obj;
    }

    public final R getHornValue()
    {
        return value;
    }

    public abstract String getKey();
}
