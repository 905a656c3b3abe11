/*
 * Mutable settings holder for a location loader: load strategy, GPS timing and distance, cache
 * time, location mode, geo flags, caller identity fields and request source. Callers set fields
 * directly or through setters, then read them back through getters. Most numeric setters silently
 * ignore zero or negative input and keep the current value. The boolean setters and
 * setGpsFixFirstWait accept any value. The public fields bundleId, businessName, token,
 * loadStrategy and sourceFrom have no checks at all.
 */
package com.meituan.msi.provider;

import android.text.TextUtils;

public class LocationLoaderConfig {
    public LoadStrategy loadStrategy = LoadStrategy.normal;

    /**
     * Default 15000 ms; setGpsWaitTime only replaces it with a positive value.
     */
    private int gpsWaitTime = 15 * 1000;// gps 超限时间 单位毫秒

    /**
     * Default 30 * 1000; setCacheValidTime ignores values at or below zero.
     */
    private int cacheValidTime = 30 * 1000;// 缓存失效时间

    private boolean gpsMinDataTakeEffect = false;

    private int gpsMinTime = 1000;// gps Minimum time interval per millisecond

    private int gpsMinDistance = 0;// gps Minimum distance interval (unit: meter)

    private int deliverInterval = 1000;

    /**
     * Default string is kept exactly as written; setLocationMode ignores null or empty input.
     */
    private String locationMode = "Hight_Accuracy";

    /**
     * Default 0, and unlike the other numeric fields its setter applies no range check.
     */
    private int gpsFixFirstWait = 0;

    private boolean isGeo = false;

    private boolean needDetailResult = false;

    private boolean enableGeoData = false;

    public String bundleId;

    public String businessName;

    public String token;

    public enum LoadStrategy {
        normal, instant_forground, instant_background, timer
    }

    /**
     * The inequality check has the same effect as a plain assignment.
     */
    public void setGpsMinDataTakeEffect(boolean effect) {
        if (effect != gpsMinDataTakeEffect) {
            gpsMinDataTakeEffect = effect;
        }
    }

    /**
     * setGpsMinTime(0) or a negative value leaves the previous value, 1000 by default.
     */
    public void setGpsMinTime(int time) {
        if (time <= 0) {
            return;
        }
        gpsMinTime = time;
    }

    public void setLocationMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        locationMode = mode;
    }

    public boolean enableGeoData() {
        return enableGeoData;
    }

    public int getCacheValidTime() {
        return cacheValidTime;
    }

    public int getDeliverInterval() {
        return deliverInterval;
    }

    public int getGpsFixFirstWait() {
        return gpsFixFirstWait;
    }

    public int getGpsMinDistance() {
        return gpsMinDistance;
    }

    public int getGpsMinTime() {
        return gpsMinTime;
    }

    public int getGpsWaitTime() {
        return gpsWaitTime;
    }

    public String getLocationMode() {
        return locationMode;
    }

    public boolean isGeo() {
        return isGeo;
    }

    public boolean isGpsMinDataTakeEffect() {
        return gpsMinDataTakeEffect;
    }

    public boolean isNeedDetailResult() {
        return needDetailResult;
    }

    public void setCacheValidTime(int time) {
        if (time <= 0) {
            return;
        }
        cacheValidTime = time;
    }

    public void setDeliverInterval(int interval) {
        if (interval <= 0) {
            return;
        }
        deliverInterval = interval;
    }

    public void setEnableGeoData(boolean enableGeoData) {
        this.enableGeoData = enableGeoData;
    }

    public void setGeo(boolean isGeo) {
        this.isGeo = isGeo;
    }

    public void setGpsFixFirstWait(int gpsFixFirstWait) {
        this.gpsFixFirstWait = gpsFixFirstWait;
    }

    /**
     * Zero is allowed here because it is the default; only negative distances are ignored.
     */
    public void setGpsMinDistance(int distance) {
        if (distance < 0) {
            return;
        }
        gpsMinDistance = distance;
    }

    public void setGpsWaitTime(int time) {
        if (time <= 0) {
            return;
        }
        gpsWaitTime = time;
    }

    public void setNeedDetailResult(boolean needDetailResult) {
        this.needDetailResult = needDetailResult;
    }

    /**
     * Defaults to location_api unless a caller assigns map.
     */
    public Source sourceFrom = Source.location_api;

    public enum Source {
        location_api, map
    }
}
