package com.meituan.metrics;

import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * The app's resource "watermark": memory and CPU state written into reports, and the load level
 * the app is under (ServiceLoader key "ResourceWatermark").
 */
public interface ResourceWatermark {
    /** A report scene. */
    enum WatermarkScene {
        DEFAULT, CRASH, LAG, PAGE
    }

    /** The load level and what caused it. */
    class LoadInfo {
        public String level = "default";
        public String detail = "";
    }

    /** Told when the load level changes. */
    interface LoadLevelChangeListener {
        void onLoadLevelChanged(LoadInfo info);
    }

    JSONObject watermark();

    JSONObject watermark(Future<Double> cpuUsageFuture);

    JSONObject watermark(WatermarkScene scene, Future<Double> cpuUsageFuture);

    Future<Double> getCpuUsageFuture();

    LoadInfo getLoadInfo();

    void registerLoadLevelChangeListener(LoadLevelChangeListener listener);
}
