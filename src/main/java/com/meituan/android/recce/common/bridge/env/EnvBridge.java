/*
 * Exposes the host environment to script code as one bridge call that returns a fresh EnvInfo
 * snapshot, serialised to JSON and encoded as bytes.
 */
package com.meituan.android.recce.common.bridge.env;

import com.meituan.android.recce.bridge.BaseBridge;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.utils.DisplayUtils;

/**
 * Desc: 环境信息
 */
public final class EnvBridge extends BaseBridge {
    
    @RecceInterface(paramsList = {
    }, resultList = {
            "os",
            "os.ANDROID",
            "osVersion",
            "device",
            "appName",
            "appVersion",
            "recceVersion",
            "displayWidth",
            "displayHeight",
            "userId",
            "uuid",
            "pixelRatio",
            "appLayoutDirection",
            "recceNetEnv"
    })
    @SuppressWarnings("unused")
    public byte[] getEnv() {
        // Display metrics are refreshed first so the width, height and density that EnvInfo reads
        // through DisplayUtils are current; the bytes use the platform default charset, which is
        // UTF-8 on Android.
        DisplayUtils.refreshDisplayMetrics(getContext());
        return new EnvInfo(getContext()).toJson()
                       .toString()
                       .getBytes();
    }
}
