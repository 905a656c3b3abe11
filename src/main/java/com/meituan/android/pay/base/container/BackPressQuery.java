/*
 * Transformer that asks a BackPressHandler whether it consumed a back press;
 * BasePayActivity.consumeBackPress passes it to its hub's get.
 */
package com.meituan.android.pay.base.container;

import com.meituan.android.pay.base.define.Transformer;
import com.meituan.android.pay.base.define.lifecycle.BackPressHandler;

final class BackPressQuery
    implements Transformer
{

    private static final BackPressQuery instance = new BackPressQuery();

    private BackPressQuery()
    {
    }

    public static Transformer getInstance()
    {
        return instance;
    }

    @Override
    public final Object transform(Object obj)
    {
        // The boolean is boxed here, and BasePayActivity casts it back to Boolean.
        return ((BackPressHandler)obj).consumeBackPress();
    }
}
