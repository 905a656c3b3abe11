package com.meituan.android.mrn.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.user.ILoginCheckCenter;

/**
 * Holds back MRN page URLs that carry mrn_need_login=1 while the user is not logged in: the host's login
 * check decides, and a held-back intent is not routed.
 */
public class URLParamCheckLoginProcessor {
    public static final String KEY_NEED_LOGIN = "mrn_need_login";

    /** True when the intent was taken over (the page needs a login the user does not have). */
    public boolean processIntent(Activity activity, Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || !"1".equals(data.getQueryParameter(KEY_NEED_LOGIN))) {
            return false;
        }
        ILoginCheckCenter checkCenter = MRNStrategyManager.sharedInstance().getLoginCheckCenter();
        return checkCenter != null && !checkCenter.isLogin(activity);
    }
}
