/*
 * Delegates OAID lookups to DeviceIds. isSupported initializes DeviceIds and then reports its
 * availability, and getOaidInfo reads the oaid and the ad-tracking flag from it. The instance is a
 * lazily created singleton, and the remaining OaidProvider methods throw AbstractMethodError.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.networklog.util.DeviceIds;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.ztuni.OaidCallback;

public final class SdkOaidProvider extends OaidProvider {
    private static volatile SdkOaidProvider instance;

    private SdkOaidProvider() {
    }

    public static SdkOaidProvider getInstance() {
        if (instance == null) {
            synchronized (SdkOaidProvider.class) {
                if (instance == null) {
                    instance = new SdkOaidProvider();
                }
            }
        }
        return instance;
    }

    /**
     * DeviceIds.init runs on every call before isAvailable is read, and a throwable from init
     * returns false.
     */
    @Override
    public boolean isSupported(Context context) {
        AdvertisingIdClient.isAdvertisingIdAvailable(context);
        try {
            DeviceIds.init(context);
        } catch (Throwable t) {
            return false;
        }
        return DeviceIds.isAvailable();
    }

    /**
     * Returns null for a null context. An empty oaid still gives supported true with the reported
     * flag. A throwable from either DeviceIds call gives supported false with limitAdTracking
     * false.
     */
    @Override
    public OaidInfo getOaidInfo(Context context) {
        if (context == null) {
            return null;
        }
        OaidInfo oaidInfo = null;
        try {
            String oaid = DeviceIds.getOaid(context);
            // The OaidInfo built below stores this flag as reported, so isLimitAdTracking
            // returning true is recorded as limitAdTracking true.
            boolean limitAdTracking = DeviceIds.isLimitAdTracking(context);
            if (!TextUtils.isEmpty(oaid)) {
                oaidInfo = new OaidInfo(true, oaid, limitAdTracking, "");
            } else {
                oaidInfo = new OaidInfo(true, "", limitAdTracking, "oaid is null");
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
