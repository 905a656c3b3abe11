package com.meituan.android.privacy.interfaces.def;

import android.content.Context;

/**
 * Base of the unguarded fallback managers: the application context (null when none was given) and
 * the caller's business id.
 */
public class DefBaseMgr {
    protected final Context mContext;
    protected final String mCaller;

    public DefBaseMgr(Context context, String caller) {
        Context app = context == null ? null : context.getApplicationContext();
        mContext = app != null ? app : context;
        mCaller = caller;
    }
}
