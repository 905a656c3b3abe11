/*
 * Reads one numeric field from the resource watermark service, which is loaded once through
 * ServiceLoader, using the first one found. Every unavailable case, from a disabled switch to
 * missing or malformed data, yields 0.
 */
package com.meituan.msc.common.utils;

import com.meituan.metrics.ResourceWatermark;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resource waterMark Util
 */

public final class ResourceWatermarkUtils {

    private static volatile ResourceWatermark watermarkService;

    public static long getWatermarkValue(String key) {
        // With the rollback switch off, the method returns before the service is ever loaded.
        if (!MSCHornRollbackConfig.enableResourceWatermark()) {
            return 0;
        }
        // Double-checked lazy load on a volatile field. If no service is found, the field stays
        // null and loading is retried on the next call.
        if (watermarkService == null) {
            synchronized (ResourceWatermarkUtils.class) {
                if (watermarkService == null) {
                    List<ResourceWatermark> resourceWatermarks =
                            com.sankuai.meituan.serviceloader.ServiceLoader.loadServices(ResourceWatermark.class, "resource_watermark");
                    if (!CollectionUtils.isNullOrEmpty(resourceWatermarks)) {
                        watermarkService = resourceWatermarks.get(0);
                    }
                }
            }
        }
        // 没有加载到服务时无水位数据
        if (watermarkService == null) {
            return 0;
        }
        // The watermark is fetched fresh on every call; it is not cached.
        JSONObject watermark = watermarkService.watermark();

        // The expected shape is {"info":[{...}]}, and only the first array element is read. For
        // example, {"info":[{"appLibcMemByte":1048576}]} with key appLibcMemByte gives 1048576,
        // while a missing key gives 0.
        if (watermark != null && watermark.has("info")) {
            Object info = watermark.opt("info");
            if (!(info instanceof JSONArray)) {
                return 0;
            }
            JSONArray observerWatermarks = (JSONArray) info;
            if (observerWatermarks.length() == 0) {
                return 0;
            }
            JSONObject infoJson = observerWatermarks.optJSONObject(0);
            if (infoJson == null) {
                return 0;
            }
            return infoJson.optLong(key, 0);
        }
        return 0;
    }

    /**
     * 尝试获取水位数据中的 appLibcMemByte
     *
     * @return 内存大小，单位Byte
     */
    public static long getAppLibcMemByte() {
        return getWatermarkValue("appLibcMemByte");
    }

    /**
     * 尝试获取水位数据中的 appUsedJavaMemByte
     *
     * @return 内存大小，单位Byte
     */
    public static long getAppUsedJavaMemByte() {
        return getWatermarkValue("appUsedJavaMemByte");
    }
}
