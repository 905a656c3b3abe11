package com.sankuai.meituan.mapsdk.mt.overlay;

/** The weather effect drawn by the native engine. */
public interface IMTWeatherEffect {

    void setWeatherType(int weatherType);

    void setWeatherIntensity(float weatherIntensity);

    void setWeatherAutoUpdate(boolean autoUpdate);

    void setZIndex(float zIndex);

    void setLevel(int level);

    void disableWeather();
}
