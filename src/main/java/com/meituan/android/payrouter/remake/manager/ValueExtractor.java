/*
 * Stateless singleton mapper that unwraps a registry entry to its stored value for the proxy
 * factory.
 */
package com.meituan.android.payrouter.remake.manager;

import com.meituan.android.payrouter.utils.ProxyFactory;

final class ValueExtractor implements ProxyFactory.Mapper {

    private static final ValueExtractor INSTANCE = new ValueExtractor();

    private ValueExtractor() {
    }

    public static ProxyFactory.Mapper getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object map(Object entry) {
        // A non-entry argument fails this cast.
        return ((RouterRegistry.RouterEntry) entry).value;
    }

}
