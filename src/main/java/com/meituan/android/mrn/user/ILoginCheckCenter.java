package com.meituan.android.mrn.user;

import android.content.Context;

/**
 * The host's login state, for pages whose URL requires a logged-in user.
 */
public interface ILoginCheckCenter {
    boolean isLogin(Context context);
}
