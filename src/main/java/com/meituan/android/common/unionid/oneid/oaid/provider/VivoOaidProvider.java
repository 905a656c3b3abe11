/*
 * Obtains the OAID and an ad-tracking flag through the com.vivo.identifier.f calls, always passing
 * the application context from AppUtil.getAppContext. The outcome is wrapped in an OaidInfo. The
 * instance is a lazily created singleton, and the remaining OaidProvider methods throw
 * AbstractMethodError.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.ztuni.OaidCallback;

public final class VivoOaidProvider extends OaidProvider {
    private static volatile VivoOaidProvider instance;

    private VivoOaidProvider() {
    }

    public static VivoOaidProvider getInstance() {
        if (instance == null) {
            synchronized (VivoOaidProvider.class) {
                if (instance == null) {
                    instance = new VivoOaidProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isSupported(Context context) {
        try {
            return com.vivo.identifier.f.c(AppUtil.getAppContext(context));
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public OaidInfo getOaidInfo(Context context) {
        if (context == null) {
            return null;
        }
        OaidInfo oaidInfo = null;
        // Declared outside the try so the catch can pass it on. A failure in f.a or f.b happens
        // before parsing, so that path reports false.
        boolean limitAdTracking = false;
        try {
            String oaid = com.vivo.identifier.f.a(AppUtil.getAppContext(context));
            String af_flag = com.vivo.identifier.f.b(AppUtil.getAppContext(context));
            try {
                if (!TextUtils.isEmpty(af_flag)) {
                    // A flag of "0" means limitAdTracking is true, and "1" means false. A
                    // non-numeric value such as "abc" makes parseInt throw and gives false, and a
                    // null or empty flag leaves it false.
                    limitAdTracking = Integer.parseInt(af_flag) == 0;
                }
            } catch (Exception e) {
                limitAdTracking = false;
            }
            // An empty oaid still reports supported true, with "oaid is null" and the parsed flag.
            if (!TextUtils.isEmpty(oaid)) {
                oaidInfo = new OaidInfo(true, oaid, limitAdTracking, "");
            } else {
                oaidInfo = new OaidInfo(true, "", limitAdTracking, "oaid is null");
            }
        } catch (Throwable t) {
            oaidInfo = new OaidInfo(false, "", limitAdTracking, "getAdvertisingIdInfo IOException");
        }
        return oaidInfo;
    }

    // Not provided by this provider.
    @Override
    public void setCallback(OaidCallback callback) {
        throw new AbstractMethodError();
    }

    @Override
    public void init(Object context) {
        throw new AbstractMethodError();
    }

    @Override
    public String getOaid() {
        throw new AbstractMethodError();
    }

    @Override
    public Context getContext() {
        throw new AbstractMethodError();
    }
}
