/*
 * Action that HornConfigBinder.refreshAll runs on each cached binder; it registers the binder with
 * Horn again using its stored type, config and params.
 */
package com.meituan.android.pay.base.config;

import com.meituan.android.pay.base.define.Action;

final class RegisterTask
    implements Action
{

    private static final RegisterTask instance = new RegisterTask();

    private RegisterTask()
    {
    }

    public static Action getInstance()
    {
        return instance;
    }

    @Override
    public final void execute(Object obj)
    {
        HornConfigBinder.reregister((HornConfigBinder)obj);
    }
}
