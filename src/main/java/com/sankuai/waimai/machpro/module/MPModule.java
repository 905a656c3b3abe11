package com.sankuai.waimai.machpro.module;

import com.sankuai.waimai.machpro.instance.MPContext;

/**
 * Base of a native module that MachPro pages call: it is registered as a service under its module
 * name and built with the page's context; its JS-callable methods carry JSMethod.
 */
public abstract class MPModule {
    protected final MPContext mContext;

    public MPModule(MPContext context) {
        this.mContext = context;
    }
}
