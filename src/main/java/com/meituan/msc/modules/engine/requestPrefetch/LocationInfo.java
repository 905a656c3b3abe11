/*
 * Holds one location fix and whether it came from a still-valid cache, for the prefetch request
 * and its report.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

/**
 * 预拉取请求使用的地理位置信息
 */
public final class LocationInfo {
    // 定位缓存自保存以来经过的时长，大于0时才上报
    long cacheSavedTime;
    // 是否命中了缓存
    boolean fromCache;
    // 定位缓存是否已经过期，只有未命中缓存时此字段才会上报
    boolean cacheExpired;

    double longitude;
    double latitude;
}
