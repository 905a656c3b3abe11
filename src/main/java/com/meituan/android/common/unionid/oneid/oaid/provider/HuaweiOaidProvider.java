/*
 * Reports OAID support and values through the HMS ads identifier client and the Honor ads
 * identifier client, choosing between them by Build.MANUFACTURER and by whether the EMUI version
 * property is set. Honor devices without that property use only the Honor client, gated by
 * OneIdCache.isOaidEnabled. Other devices use the HMS client, and Honor devices that have the
 * property can also have honorOaid filled in when isHonorOaidEnabled allows it. isEmuiDevice
 * caches the property in emuiVersionCache, and getOaidInfo later copies that value into the
 * result. The instance is a lazily created singleton, and the remaining OaidProvider methods throw
 * AbstractMethodError.
 */
package com.meituan.android.common.unionid.oneid.oaid.provider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.meituan.android.common.unionid.oneid.cache.OneIdCache;
import com.meituan.android.common.unionid.oneid.util.CoreUtils;
import com.ztuni.OaidCallback;

import java.lang.reflect.Method;

public final class HuaweiOaidProvider extends OaidProvider {
    /**
     * Double-checked locking; volatile makes sure other threads see a fully constructed instance.
     */
    private static volatile HuaweiOaidProvider instance;
    /**
     * Filled by isEmuiDevice. Once it is non-empty, later checks return true without reflection;
     * while it is null or empty, the property is queried again on each check.
     */
    private String emuiVersionCache;

    private HuaweiOaidProvider() {
    }

    public static HuaweiOaidProvider getInstance() {
        if (instance == null) {
            synchronized (HuaweiOaidProvider.class) {
                if (instance == null) {
                    instance = new HuaweiOaidProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Tries three checks in order, and a throwable in either of the first two falls through to the
     * next. For example, on an Honor device without the EMUI property and with isOaidEnabled
     * false, both early checks are skipped and the result is the HMS availability. That last check
     * returns false if it throws.
     */
    @Override
    public boolean isSupported(Context context) {
        try {
            if (OneIdCache.getInstance(context).isOaidEnabled()) {
                if (isHonorDevice() && (!isEmuiDevice())) {
                    return com.hihonor.ads.identifier.AdvertisingIdClient.isAdvertisingIdAvailable(context);
                }
            }
        } catch (Throwable t) {
        }
        try {
            if (isHonorDevice() && isEmuiDevice()) {
                if (OneIdCache.getInstance(context).isHonorOaidEnabled()) {
                    // Honor devices running EMUI: either the Honor or the HMS identifier service will do
                    return com.hihonor.ads.identifier.AdvertisingIdClient.isAdvertisingIdAvailable(context)
                            || AdvertisingIdClient.isAdvertisingIdAvailable(context);
                }
            }
        } catch (Throwable t) {

        }
        try {
            return AdvertisingIdClient.isAdvertisingIdAvailable(context);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns null for a null context. An Honor device without the EMUI property also returns null
     * when isOaidEnabled is false; it does not fall back to HMS.
     */
    @Override
    public OaidInfo getOaidInfo(Context context) {
        if (context == null) {
            return null;
        }
        boolean honorSupport = (isHonorDevice() && (!isEmuiDevice()));
        if (honorSupport) {
            if (OneIdCache.getInstance(context).isOaidEnabled()) {
                return getHonorOaidInfo(context);
            }
            return null;
        }
        OaidInfo oaidInfo = null;
        try {
            // A null Info gives supported false. An empty id gives supported true with "oaid is
            // null". Any throwable gives supported false with the IOException message, whatever
            // the real cause was.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                if (!TextUtils.isEmpty(info.getId())) {
                    oaidInfo = new OaidInfo(true, info.getId(), info.isLimitAdTrackingEnabled(), "");
                } else {
                    oaidInfo = new OaidInfo(true, "", info.isLimitAdTrackingEnabled(), "oaid is null");
                }
            } else {
                oaidInfo = new OaidInfo(false, "", false, "oaid is null");
            }
            try {
                // If reading the property fails, hwPatchVersion keeps its default "".
                oaidInfo.hwPatchVersion = CoreUtils.getProp("hwouc.hwpatch.version");
            } catch (Throwable t) {

            }
        } catch (Throwable t) {
            oaidInfo = new OaidInfo(false, "", false, "getAdvertisingIdInfo IOException");
        }
        try {
            // isEmuiDevice runs inside this condition, so emuiVersionCache is filled before it is
            // copied out below. The main oaid is left as it is; only the two Honor fields are
            // added, and only when the Honor oaid is non-empty.
            if (isHonorDevice() && isEmuiDevice() && OneIdCache.getInstance(context).isHonorOaidEnabled() && com.hihonor.ads.identifier.AdvertisingIdClient.isAdvertisingIdAvailable(context)) {
                OaidInfo oaidInfo1 = getHonorOaidInfo(context);
                if (!TextUtils.isEmpty(oaidInfo1.oaid)) {
                    oaidInfo.honorOaid = oaidInfo1.oaid;
                    oaidInfo.emuiVersion = emuiVersionCache;
                }
            }
        } catch (Throwable t) {

        }
        return oaidInfo;
    }

    /**
     * Never returns null: every path builds an OaidInfo, using the same mapping as the HMS branch
     * but reading the Honor Info fields id and isLimit.
     */
    public OaidInfo getHonorOaidInfo(Context context) {
        OaidInfo oaidInfo = null;
        try {
            com.hihonor.ads.identifier.AdvertisingIdClient.Info info =
                    com.hihonor.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null) {
                if (!TextUtils.isEmpty(info.id)) {
                    oaidInfo = new OaidInfo(true, info.id, info.isLimit, "");
                } else {
                    oaidInfo = new OaidInfo(true, "", info.isLimit, "oaid is null");
                }
            } else {
                oaidInfo = new OaidInfo(false, "", false, "oaid is null");
            }
        } catch (Throwable t) {
            oaidInfo = new OaidInfo(false, "", false, "getAdvertisingIdInfo IOException");
        }

        return oaidInfo;
    }

    private boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    /**
     * Reads android.os.SystemProperties.get through reflection. A reflection failure leaves the
     * cache unchanged, so the result is false unless an earlier call already stored a version.
     */
    public boolean isEmuiDevice() {
        if (!TextUtils.isEmpty(emuiVersionCache)) {
            return true;
        }
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method mtd = cls.getDeclaredMethod("get", String.class);
            emuiVersionCache = (String) mtd.invoke(cls, "ro.build.version.emui");
        } catch (Throwable t) {

        }
        return !TextUtils.isEmpty(emuiVersionCache);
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
