/*
 * Plain holder for a prefetch request read from app metadata. Unset fields keep the defaults
 * declared here: GET method, gcj02 coordinates and a 60,000 ms (one minute) location cache.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import java.util.Map;

/**
 * 元信息里的数据预拉取配置：请求地址与参数，以及定位参数。
 */
public class DataPrefetchConfig {
    public String url;
    public String method = "GET";
    public Map<String, String> query;
    public LocationConfig location;

    public static class LocationConfig {
        /** 坐标类型，如 wgs84、gcj02 */
        public String type = "gcj02";
        public String sceneToken;
        /** 缓存定位的有效期，毫秒 */
        public long cacheLocationValidTime = 60_000L;
    }
}
