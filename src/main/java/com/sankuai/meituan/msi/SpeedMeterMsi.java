/*
 * Holds named speed-measurement sessions that a page drives over the bridge. Start creates a meter
 * under an identifier, step and record add timed points, and report or cancel ends the session and
 * removes it from the map. Every handler is marked to run on the serialized thread and shares the
 * plain HashMap of meters. onDestroy clears that map by submitting to the serialized executor
 * instead of clearing it directly.
 */
package com.sankuai.meituan.msi;

import android.text.TextUtils;

import com.meituan.metrics.speedmeter.SpeedMeter;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MSIError;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.lifecycle.IContainerLifeCycle;
import com.meituan.msi.util.MSIExecutors;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.Map;

public class SpeedMeterMsi implements IMsiApi, IContainerLifeCycle {

    /**
     * Keyed by identifier. A second start with the same identifier replaces the earlier meter
     * without cancelling it.
     */
    private HashMap<String, SpeedMeter> meters = new HashMap<>();

    /**
     * Sends the error itself when no meter exists, so callers only need to return on null.
     */
    private SpeedMeter getMeter(String identifier, MsiContext context) {
        SpeedMeter meter = meters.get(identifier);
        if (meter != null) {
            return meter;
        }
        context.onError(500, "不存在对应该标识符的测速任务", MSIError.getGeneralError(29999));
        return null;
    }

    /**
     * Returns true, after sending the error, when the identifier is null or empty, which tells the
     * caller to stop.
     */
    private boolean checkIdentifier(String identifier, MsiContext context) {
        if (TextUtils.isEmpty(identifier)) {
            context.onError(500, "测速标识符为空", MSIError.getGeneralError(29999));
            return true;
        }
        return false;
    }

    @MsiApiMethod(name = "metricsCustomSpeedCancel", onSerializedThread = true, request = SpeedParams.class)
    public void metricsCustomSpeedCancel(SpeedParams params, MsiContext context) {
        String identifier = params.identifier;
        if (checkIdentifier(identifier, context)) {
            return;
        }
        SpeedMeter meter = getMeter(identifier, context);
        if (meter == null) {
            return;
        }
        meter.cancel();
        // Removed so that later calls with this identifier get the missing-meter error.
        meters.remove(identifier);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "metricsCustomSpeedStep", onSerializedThread = true, request = SpeedParams.class)
    public void metricsCustomSpeedStep(SpeedParams params, MsiContext context) {
        String identifier = params.identifier;
        if (checkIdentifier(identifier, context)) {
            return;
        }
        String stepName = params.stepName;
        if (TextUtils.isEmpty(stepName)) {
            context.onError(500, "打点阶段标识为空", MSIError.getGeneralError(29999));
            return;
        }
        SpeedMeter meter = getMeter(identifier, context);
        if (meter == null) {
            return;
        }
        meter.recordStep(stepName);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "metricsCustomSpeedStart", onSerializedThread = true, request = SpeedParams.class)
    public void metricsCustomSpeedStart(SpeedParams params, MsiContext context) {
        String identifier = params.identifier;
        if (checkIdentifier(identifier, context)) {
            return;
        }
        long startTime = params.startTime;
        if (startTime <= 0L) {
            context.onError(400, "测速开始时间异常", MSIError.getGeneralError(29999));
            return;
        }
        // wall-clock time shifted onto the elapsed-time base
        SpeedMeter meter = SpeedMeter.create(identifier, startTime - (System.currentTimeMillis() - TimeUtil.elapsedTimeMillis()));
        meters.put(identifier, meter);
        context.onSuccess("");
    }

    @MsiApiMethod(name = "metricsCustomSpeedRecord", onSerializedThread = true, request = SpeedParams.class)
    public void metricsCustomSpeedRecord(SpeedParams params, MsiContext context) {
        String identifier = params.identifier;
        if (checkIdentifier(identifier, context)) {
            return;
        }
        HashMap<String, Long> steps = params.steps;
        if (steps == null || steps.isEmpty()) {
            context.onError(500, "打点阶段字典为空", MSIError.getGeneralError(29999));
            return;
        }
        SpeedMeter speedMeter = getMeter(identifier, context);
        if (speedMeter == null) {
            return;
        }
        // Entries with null times are dropped and the rest are recorded in ascending time order,
        // so steps land chronologically whatever the map order. Each time gets the same
        // wall-to-elapsed shift as start, with the offset recomputed for each entry.
        steps.entrySet().stream().filter(NonNullEntryFilter.NON_NULL_VALUE)
                .sorted(Map.Entry.comparingByValue())
                .forEach(item -> {
                    Map.Entry entry = (Map.Entry) item;
                    if (speedMeter != null) {
                        speedMeter.recordStepTime((String) entry.getKey(), (Long) entry.getValue() - (System.currentTimeMillis() - TimeUtil.elapsedTimeMillis()));
                    }
                });
        context.onSuccess("");
    }

    @MsiApiMethod(name = "metricsCustomSpeedReport", onSerializedThread = true, request = SpeedParams.class)
    public void metricsCustomSpeedReport(SpeedParams params, MsiContext context) {
        String identifier = params.identifier;
        if (checkIdentifier(identifier, context)) {
            return;
        }
        SpeedMeter meter = getMeter(identifier, context);
        if (meter == null) {
            return;
        }
        // A meter with no recorded steps is not reported and stays in the map, so the page can add
        // steps and report again.
        if (meter == null || meter.getSteps() == null || ((ConcurrentHashMap) meter.getSteps()).isEmpty()) {
            context.onError(500, "未进行过测速打点，不上报", MSIError.getGeneralError(57998));
            return;
        }
        // The tags go into the report, then the meter is removed, so a successful report ends the
        // session.
        meter.report(params.tags);
        meters.remove(identifier);
        context.onSuccess("");
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // The clear is queued on the serialized executor rather than run directly.
        MSIExecutors.Serialized.submit(((Runnable) () -> {
            meters.clear();
        }));
    }
}
