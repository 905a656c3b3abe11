/*
 * Java handle for a native weather effect. Each setter returns when isUnavailable and otherwise
 * forwards its value to a native method. No Java copy is kept, so the values live only on the
 * native side. initJNIInstance builds the JNI mapping the first time it can and stops with a
 * logged error when it fails. Only after that does it hand the pointer to MTJNIObject.
 */
package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;

public class MTWeatherEffect extends MTJNIObject
        implements IMTWeatherEffect {

    @Override
    public void setWeatherType(final int weatherType) {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeSetWeatherType(weatherType);
    }

    @Override
    public void setWeatherIntensity(final float weatherIntensity) {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeSetWeatherIntensity(weatherIntensity);
    }

    @Override
    public void setWeatherAutoUpdate(final boolean autoUpdate) {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeSetWeatherAutoUpdate(autoUpdate);
    }

    @Override
    public void setZIndex(final float zIndex) {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeSetZIndex(zIndex);
    }

    @Override
    public void setLevel(int level) {
        if (isUnavailable()) {
            return;
        }
        nativeSetLevel(level);
    }

    @Override
    public void disableWeather() {
        if (this.isUnavailable()) {
            return;
        }
        this.nativeDisableWeather();
    }

    @Override
    public void initJNIInstance(long nativePtr) {
        // The flag is static, so once one instance has built the mapping, later instances skip the
        // build; after a failure, each call tries again.
        if (!mappingInitialized) {
            mappingInitialized = NativeEngine.initMTWeatherEffectMapping();
        }
        if (!mappingInitialized) {
            LogUtil.logError("Failed to build MTWeatherEffect mapping.");
            return;
        }
        // The base initialization runs only once the mapping exists, so a failed build leaves this
        // effect without native setup.
        super.initJNIInstance(nativePtr);
    }

    private native void nativeDisableWeather();

    @Override
    public native void nativeInitialize(long nativePtr);

    @Override
    public native void nativeDestroy();

    private native void nativeSetWeatherType(int weatherType);

    private native void nativeSetWeatherIntensity(float weatherIntensity);

    private native void nativeSetWeatherAutoUpdate(boolean autoUpdate);

    private native void nativeSetZIndex(float zIndex);

    private native void nativeSetLevel(int level);

    public static boolean mappingInitialized = false;
}
