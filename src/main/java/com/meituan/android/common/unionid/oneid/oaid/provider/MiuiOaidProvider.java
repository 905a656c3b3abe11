/*
 * Obtains the OAID through the com.miui.deviceid.a_2 calls and wraps the outcome in an OaidInfo.
 * The instance is a lazily created singleton, and the remaining OaidProvider methods throw
 * AbstractMethodError.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

import android.content.Context;
import android.text.TextUtils;

import com.ztuni.OaidCallback;

public final class MiuiOaidProvider extends OaidProvider {
    private static volatile MiuiOaidProvider instance;

    private MiuiOaidProvider() {
    }

    public static MiuiOaidProvider getInstance() {
        if (instance == null) {
            synchronized (MiuiOaidProvider.class) {
                if (instance == null) {
                    instance = new MiuiOaidProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the result of a_2.b(). Any throwable, including a missing class, gives false.
     */
    @Override
    public boolean isSupported(Context context) {
        try {
            return com.miui.deviceid.a_2.b();
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns null for a null context. An empty value gives supported true with "oaid is null",
     * and a throwable gives supported false. limitAdTracking is always false from this provider.
     */
    @Override
    public OaidInfo getOaidInfo(Context context) {
        if (context == null) {
            return null;
        }
        OaidInfo oaidInfo = null;
        try {
            String oaid = com.miui.deviceid.a_2.a(context);
            if (!TextUtils.isEmpty(oaid)) {
                oaidInfo = new OaidInfo(true, oaid, false, "");
            } else {
                oaidInfo = new OaidInfo(true, "", false, "oaid is null");
            }
        } catch (Throwable t) {
            oaidInfo = new OaidInfo(false, "", false, "getAdvertisingIdInfo IOException");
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
