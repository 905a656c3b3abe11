/*
 * Implements ResourceWatermark by delegating every call to the ResourceWatermarkManager singleton.
 * The watermark overloads return the manager's JSON, listeners are stored in the manager, and
 * getCpuUsageFuture yields a fresh future whose CPU sample starts when it is created.
 */
package com.meituan.metrics.common;

import com.meituan.metrics.ResourceWatermark;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class ResourceWatermarkImpl implements ResourceWatermark {

    @Override
    public final JSONObject watermark() {
        return ResourceWatermarkManager.getInstance().buildWatermark();
    }

    @Override
    public final JSONObject watermark(Future<Double> cpuUsageFuture) {
        return ResourceWatermarkManager.getInstance().buildWatermarkWithCpu(cpuUsageFuture);
    }

    @Override
    public final JSONObject watermark(WatermarkScene watermarkScene, Future<Double> cpuUsageFuture) {
        // The scene and future are not passed on; this overload returns the manager's empty
        // watermark directly.
        return ResourceWatermarkManager.getInstance().buildEmptyWatermark();
    }

    @Override
    public final Future<Double> getCpuUsageFuture() {
        return ResourceWatermarkManager.getInstance().getCpuUsageFuture();
    }

    @Override
    public final LoadInfo getLoadInfo() {
        // Takes and releases the manager's lock, waiting for any synchronized manager call in
        // progress, then returns null.
        ResourceWatermarkManager.getInstance().syncBarrier();
        return null;
    }

    @Override
    public final void registerLoadLevelChangeListener(LoadLevelChangeListener listener) {
        ResourceWatermarkManager.getInstance().addLoadLevelListener(listener);
    }
}
