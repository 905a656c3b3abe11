package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * Finishes the web container's setup on first use, e.g. by setting the JS bridge performer.
 */
public interface KNBInitCallback {
    void init(Context context);
}
