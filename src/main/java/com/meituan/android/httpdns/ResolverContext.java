package com.meituan.android.httpdns;

import android.content.Context;

/**
 * The context a resolver runs in (may be null).
 */
public final class ResolverContext {
    public final Context context;

    public ResolverContext(Context context) {
        this.context = context;
    }
}
