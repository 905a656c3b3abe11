/*
 * Load module whose load does nothing. LoadDispatcher picks it for load type 2, so no Activity
 * starts and no result is sent from here.
 */
package com.meituan.android.payrouter.remake.modules.load;

import com.meituan.android.payrouter.remake.modules.load.data.LoadData;
import com.meituan.android.payrouter.remake.router.context.RouterContext;

/**
 * 空数据加载模块
 */
public final class NoOpLoadModule extends AbstractLoadModule {
    public NoOpLoadModule(RouterContext context) {
        super(context);
    }

    @Override
    public final void load(LoadData data) {
        
    }
}
