/*
 * Base type for the modules that carry out a load. Each module keeps the router context it was
 * built with and implements load, and LoadDispatcher picks which subclass runs.
 */
package com.meituan.android.payrouter.remake.modules.load;

import com.meituan.android.payrouter.remake.base.RouterLifecycle;
import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

/**
 * Model加载模块
 */
public abstract class AbstractLoadModule implements RouterLifecycle {
    protected final RouterContext context;

    public AbstractLoadModule(RouterContext context) {
        this.context = context;
    }

    public abstract void load(LoadData data);
}
