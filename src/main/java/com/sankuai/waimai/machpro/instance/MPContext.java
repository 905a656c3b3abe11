package com.sankuai.waimai.machpro.instance;

import android.content.Context;

import com.sankuai.waimai.mach.manager.cache.CachedBundle;

/**
 * What the components of one MachPro page share: the Android context, the page's bundle and its
 * instance.
 */
public class MPContext {

    private final Context context;
    private final CachedBundle bundle;
    private final MPInstance instance = new MPInstance();

    public MPContext(Context context, CachedBundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    public Context getContext() {
        return context;
    }

    public CachedBundle getBundle() {
        return bundle;
    }

    public MPInstance getInstance() {
        return instance;
    }

    public String getBundleName() {
        return bundle != null ? bundle.getBundleId() : null;
    }
}
