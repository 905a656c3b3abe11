package com.meituan.android.common.unionid.oneid.oaid;

import android.content.Context;

import com.meituan.android.common.unionid.oneid.oaid.provider.OaidInfo;
import com.meituan.android.common.unionid.oneid.oaid.provider.OaidProvider;
import com.meituan.android.common.unionid.oneid.util.CoreUtils;

/**
 * The device's advertising id (OAID): asks the provider that the selector picks for the device and
 * keeps the last answer; "unsupported" where no vendor service exists.
 */
public final class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();
    private volatile OaidInfo info;

    private OaidManager() {
    }

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    /** Looks the OAID up (once; later calls give the kept answer). */
    public synchronized OaidInfo getOaidInfo(Context context) {
        if (info != null) return info;
        OaidInfo result;
        try {
            OaidProvider provider = OaidProviderSelector.selectProvider(context);
            result = provider != null && provider.isSupported(context) ? provider.getOaidInfo(context) : null;
        } catch (Throwable t) {
            result = new OaidInfo(false, "", false, String.valueOf(t.getMessage()));
        }
        if (result == null) result = new OaidInfo(false, "", false, "unsupported");
        info = result;
        return result;
    }

    public String getOaid(Context context) {
        OaidInfo i = getOaidInfo(context);
        return i.supported && i.oaid != null ? i.oaid : "";
    }

    public boolean isLimitAdTrackingEnabled() {
        OaidInfo i = info;
        return i != null && i.limitAdTracking;
    }

    /** HarmonyOS version of the device, or "". */
    public String getHarmonyOsVersion() {
        return CoreUtils.getProp("hw_sc.build.platform.version");
    }
}
