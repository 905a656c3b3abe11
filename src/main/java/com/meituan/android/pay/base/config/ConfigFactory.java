/*
 * Supplies the value factory that HornConfigBinder's cache is built with; init takes a key string
 * and returns a new binder for that key.
 */
package com.meituan.android.pay.base.config;

import com.meituan.android.pay.base.utils.cache.ValueFactory;

final class ConfigFactory
    implements ValueFactory
{

    private static final ConfigFactory instance = new ConfigFactory();

    private ConfigFactory()
    {
    }

    public static ValueFactory getInstance()
    {
        return instance;
    }

    @Override
    public final Object init(Object obj)
    {
        // A key that is not a String fails this cast with ClassCastException.
        return new HornConfigBinder((String)obj);
    }
}
