package com.dianping.titansadapter;

import android.os.Build;
import android.text.TextUtils;

import com.sankuai.meituan.android.knb.KNBWebManager;

/**
 * The web container's part of the user agent: the kernel name and version, then the app's own
 * part given to {@link KNBWebManager#init}.
 */
public final class TitansWebManager {

    public static final String KERNEL_VERSION = "1.0.0";

    private TitansWebManager() {
    }

    public static String ua() {
        String appUA = KNBWebManager.getAppUA();
        return "TitansX/" + KERNEL_VERSION + " KNB/" + KERNEL_VERSION + " android/" + Build.VERSION.RELEASE
                + (TextUtils.isEmpty(appUA) ? "" : " " + appUA);
    }
}
