/*
 * Transformer that returns its input unchanged; ConfigRegistry.getComponent passes it to the hub's
 * get so it receives the stored component as is.
 */
package com.meituan.android.pay.base.config;

import com.meituan.android.pay.base.define.Transformer;

final class IdentityTransform
    implements Transformer
{

    private static final IdentityTransform instance = new IdentityTransform();

    private IdentityTransform()
    {
    }

    public static Transformer getInstance()
    {
        return instance;
    }

    @Override
    public final Object transform(Object obj)
    {
        return obj;
    }
}
