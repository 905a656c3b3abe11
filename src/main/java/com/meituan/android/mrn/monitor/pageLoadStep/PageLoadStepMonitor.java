/*
 * Records start and end times of named page-load steps and turns them into per-stage durations for
 * first-frame reporting. The public recordStep stores monotonic nanoseconds in loadSteps and,
 * while phased duration calculation is on, wall-clock milliseconds in loadFFPStages, so the two
 * maps hold different units. The FFP and FSP exports read loadSteps, while generateFFPStageDetails
 * copies loadFFPStages, maps each configured stage to a start/end pair, clamps first-level stages
 * into the payload's FFP window and reports non-negative durations. Every method touching
 * loadFFPStages directly is synchronized.
 */
package com.meituan.android.mrn.monitor.pageLoadStep;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.payload.AttachPayload;
import com.meituan.android.mrn.config.horn.MRNReportHornConfig;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PageLoadStepMonitor {
    /**
     * Output key for the flag telling whether any first-level stage had an endpoint moved onto the
     * FFP window boundary.
     */
    public static final String TAG_IS_PHASE_TIME_CALIBRATE = "isPhaseTimeCalibrate";
    /**
     * Extractors turn a source step's recorded (start, end) pair into a stage range; this one
     * keeps the pair as is, while the others replace one or both ends with the FFP start or end.
     */
    private final static StageRangeExtractor DEFAULT_EXTRACTOR = (ffpStart, ffpEnd, originalStageTimestamps) ->
            new StageTimestamps(originalStageTimestamps.startTime, originalStageTimestamps.endTime);
    private final static StageRangeExtractor FFP_START_TO_TIMESTAMP_END_EXTRACTOR = (ffpStart, ffpEnd, originalStageTimestamps) ->
            new StageTimestamps(ffpStart, originalStageTimestamps.endTime);
    /**
     * Used for the route stage: with ffpStart 1000 and container-create start 1250 it gives (1000,
     * 1250), a duration of 250.
     */
    private final static StageRangeExtractor FFP_START_TO_TIMESTAMP_START_EXTRACTOR = (ffpStart, ffpEnd, originalStageTimestamps) ->
            new StageTimestamps(ffpStart, originalStageTimestamps.startTime);
    private final static StageRangeExtractor TIMESTAMP_END_TO_FFP_END_EXTRACTOR = (ffpStart, ffpEnd, originalStageTimestamps) ->
            new StageTimestamps(originalStageTimestamps.endTime, ffpEnd);
    /**
     * Only these first-level stages are clamped into the FFP window; second-level stages keep
     * their raw stamps.
     */
    private final static Set<StepName> FFP_CALIBRATE_STEPS = new HashSet<StepName>(Arrays.asList(
            StepName.MRN_STAGE_CONTAINER_LAUNCH,
            StepName.MRN_STAGE_BIZ_LAUNCH,
            StepName.MRN_STAGE_PAGE_RENDER));
    //储存FSP和FFP所需要的上报数据
    Map<StepName, StepUnion> loadSteps = new ConcurrentHashMap<>();

    /**
     * Holds wall-clock stage stamps for FFP calculation and is filled only while phased
     * calculation is enabled. Being a plain HashMap, it is read and written only inside
     * synchronized methods.
     */
    Map<StepName, StepUnion> loadFFPStages = new HashMap<>();

    // 属性校准帮助函数
    private StageTimestamps calibrateTimestamps(@NonNull StageTimestamps timestamps, long ffpStart, long ffpEnd) {
        // Each endpoint is clamped on its own; with a window of 1000..3000, the pair (800, 3200)
        // becomes (1000, 3000).
        long start = calibrateStageTime(ffpStart, ffpEnd, timestamps.startTime);
        long end = calibrateStageTime(ffpStart, ffpEnd, timestamps.endTime);
        return new StageTimestamps(start, end);
    }

    /**
     * Builds ten configs, the three first-level ones plus seven second-level ones, each keyed by
     * its target stage. A new map is made on every call.
     */
    private Map<StepName, StageConfig> createStageConfigs() {
        // 在一级阶段配置的基础上增加二级阶段配置
        Map<StepName, StageConfig> configs = new HashMap<>(createStageConfigsFirstLevel());
        configs.put(StepName.MRN_STAGE_ROUTE,
                new StageConfig(
                        StepName.MRN_CONTAINER_CREATE, StepName.MRN_STAGE_ROUTE,
                        // 由于需要消费FFP的起点时间，特殊特例计算逻辑
                        FFP_START_TO_TIMESTAMP_START_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_CONTAINER_CREATE,
                new StageConfig(
                        StepName.MRN_CONTAINER_CREATE, StepName.MRN_STAGE_CONTAINER_CREATE,
                        DEFAULT_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_ENGINE_CREATE,
                new StageConfig(
                        StepName.MRN_FETCH_ENGINE, StepName.MRN_STAGE_ENGINE_CREATE,
                        DEFAULT_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_PKG_PREPARE,
                new StageConfig(
                        StepName.MRN_BUNDLE_PREPARE, StepName.MRN_STAGE_PKG_PREPARE,
                        DEFAULT_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_PKG_INJECT,
                new StageConfig(
                        StepName.MRN_BUNDLE_LOAD_SOURCE, StepName.MRN_STAGE_PKG_INJECT,
                        DEFAULT_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_PKG_EXECUTE,
                new StageConfig(
                        StepName.MRN_BUNDLE_EXECUTE, StepName.MRN_STAGE_PKG_EXECUTE,
                        DEFAULT_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_FRAME_LAUNCH,
                new StageConfig(
                        StepName.FRAME_LAUNCH, StepName.MRN_STAGE_FRAME_LAUNCH,
                        DEFAULT_EXTRACTOR));
        return configs;
    }

    private Map<StepName, StageConfig> createStageConfigsFirstLevel() {
        // These same three configs also head the full map, so any edit here changes both the
        // details output and getFirstLevelStageTimestamp.
        Map<StepName, StageConfig> configs = new HashMap<>(3);
        // Container launch runs from FFP start to the frame-launch end; ffpStart 1000 with a
        // frame-launch end of 1400 gives 400.
        configs.put(StepName.MRN_STAGE_CONTAINER_LAUNCH,
                new StageConfig(
                        StepName.FRAME_LAUNCH, StepName.MRN_STAGE_CONTAINER_LAUNCH,
                        // 将FFP起点设置为起点，阶段终点设置为终点
                        FFP_START_TO_TIMESTAMP_END_EXTRACTOR));
        configs.put(StepName.MRN_STAGE_BIZ_LAUNCH,
                new StageConfig(
                        StepName.BIZ_LAUNCH, StepName.MRN_STAGE_BIZ_LAUNCH,
                        // 直接按范围
                        DEFAULT_EXTRACTOR));
        // Page render runs from the biz-launch end to FFP end; a biz-launch end of 2600 with
        // ffpEnd 3000 gives 400, while an end of 3200 is clamped to 3000, giving 0 and setting the
        // flag.
        configs.put(StepName.MRN_STAGE_PAGE_RENDER,
                new StageConfig(
                        StepName.BIZ_LAUNCH, StepName.MRN_STAGE_PAGE_RENDER,
                        // 将阶段终点设置为起点，FFP终点设置为终点
                        TIMESTAMP_END_TO_FFP_END_EXTRACTOR));
        return configs;
    }

    private StageTimestamps getOriginalTimestamps(Map<StepName, StepUnion> stages, StepName sourceStep) {
        long start = getStageTimeStamp(stages, sourceStep, StepPoint.POINT_START);
        long end = getStageTimeStamp(stages, sourceStep, StepPoint.POINT_END);
        return new StageTimestamps(start, end);
    }

    /**
     * A missing map, name, point or record reads as 0. So a default stage with only its start
     * recorded gets duration 0, while one with only its end recorded gets the whole end stamp as
     * its duration.
     */
    private long getStageTimeStamp(Map<StepName, StepUnion> stages, StepName stageName, StepPoint position) {
        if (stages == null || stageName == null || position == null) {
            return 0L;
        }
        StepUnion stage = stages.get(stageName);
        if (stage == null) {
            return 0L;
        }
        long stamp = 0L;
        if(position == StepPoint.POINT_START) {
            stamp = stage.startTime;
        } else if(position == StepPoint.POINT_END) {
            stamp = stage.endTime;
        }
        return stamp;
    }

    /**
     * After clearing, every stage reads as unrecorded until recordFFPStage runs again.
     */
    public synchronized void clearFFPStagesMap() {
        if (loadFFPStages != null) {
            loadFFPStages.clear();
        }
    }

    /**
     * Returns null when the payload, the stage copy or the calibration result is missing. With
     * phased calculation off, the copy is null, so no output is built.
     * Unrecorded default stages give 0. Page render clamps 0..ffpEnd to ffpStart..ffpEnd when FFP
     * start is positive, so it reports the whole FFP window and sets the flag.
     */
    public Map<String, Object> generateFFPStageDetails(AttachPayload attachPayload) {
        if (attachPayload == null) {
            return null;
        }
        // 阶段监控通过获取FFP_START->FFP_END的方式进行校准
        Map<StepName, StepUnion> stages = getReadOnlyStageRecords();
        if (stages == null) {
            return null;
        }

        long ffpStart = attachPayload.getFfpStartTime();
        long ffpEnd = attachPayload.getFfpEndTime();

        // The same config map feeds both calibration and the output loop, so both walk the same
        // stage set.
        Map<StepName, StageConfig> stageConfigs = createStageConfigs();
        TimestampCalibrationResult timestampCalibrationResult =
                getCalibratedTimestamps(stages, stageConfigs, ffpStart, ffpEnd, FFP_CALIBRATE_STEPS);

        if (timestampCalibrationResult == null || timestampCalibrationResult.calibratedTimestamps == null) {
            return null;
        }

        // 最后将相关信息进行落地
        HashMap<String, Object> ffpDetails = new HashMap<>();
        // Each stage yields one entry keyed by its step-name string; (1400, 2600) gives 1200, and
        // an empty or inverted range gives 0.
        for (Map.Entry<StepName, StageConfig> stageConfigEntry : stageConfigs.entrySet()) {
            if (stageConfigEntry == null || stageConfigEntry.getKey() == null || stageConfigEntry.getValue() == null) {
                continue;
            }
            // 校准后的最终结果构建
            StepName stageName = stageConfigEntry.getKey();
            StageConfig config = stageConfigEntry.getValue();
            StageTimestamps relativeTimestamps = timestampCalibrationResult.calibratedTimestamps.get(stageName);
            if (relativeTimestamps == null || config == null) {
                continue;
            }
            long duration = getNonNegativeDuration(relativeTimestamps.startTime, relativeTimestamps.endTime);
            ffpDetails.put(stageName.getStepName(), duration);
        }
        // The flag key is written even when nothing was clamped.
        ffpDetails.put(TAG_IS_PHASE_TIME_CALIBRATE, timestampCalibrationResult.isPhaseTimeCalibrate);
        // 提取指标到FFP
        Map<String, Object> injectDetails = attachPayload.getDetails();
        if (injectDetails != null) {
            Object realBundleSize = injectDetails.get("real_bundle_size");
            if (realBundleSize != null) {
                ffpDetails.put(StepName.MRN_REFACTOR_INJECT_SIZE.getStepName(), realBundleSize);
            }
            Object pageViewCounts = injectDetails.get("ffp_tree_view_count");
            if (pageViewCounts != null) {
                ffpDetails.put(StepName.MRN_REFACTOR_TOTAL_NODE_COUNTS.getStepName(), pageViewCounts);
            }
        }

        return ffpDetails;
    }

    /**
     * The map gets one pair for each entry with a non-null key, config and extractor. The flag
     * becomes true once any clamped stage has an endpoint moved and is never reset within the
     * call. A null calibrateSteps means no stage is clamped.
     */
    public TimestampCalibrationResult getCalibratedTimestamps(
            Map<StepName, StepUnion> stages,
            Map<StepName, StageConfig> stageConfigs,
            long ffpStart,
            long ffpEnd,
            Set<StepName> calibrateSteps) {
        Map<StepName, StageTimestamps> calibratedTimestamps = new HashMap<>();
        boolean isPhaseTimeCalibrate = false;
        // 计算，根据校准配置计算各个阶段的性能指标
        for (Map.Entry<StepName, StageConfig> stageConfigEntry : stageConfigs.entrySet()) {
            if (stageConfigEntry == null || stageConfigEntry.getKey() == null) {
                continue;
            }
            // 提取自身对应的stageStepName
            StepName stageName = stageConfigEntry.getKey();
            StageConfig config = stageConfigEntry.getValue();
            if (config == null || config.extractor == null) {
                continue;
            }
            // 从原始数据中提取stamps信息
            StageTimestamps originalTimestamps = getOriginalTimestamps(stages, config.sourceStepName);
            // 作用域标注
            StageTimestamps relativeTimestamps = config.extractor.extract(ffpStart, ffpEnd, originalTimestamps);
            // 需要校准的阶段，超出FFP区间的时间钳制到边界上
            boolean calibrateFFP = false;
            if (calibrateSteps != null) {
                calibrateFFP = calibrateSteps.contains(stageConfigEntry.getKey());
            }
            if (calibrateFFP) {
                StageTimestamps calibratedTimestampsResult = calibrateTimestamps(relativeTimestamps,  ffpStart,  ffpEnd);
                // Comparing against the extractor output means the flag reflects only moves made
                // by clamping, not the FFP bounds an extractor puts in.
                if (isTimestampCalibrated(relativeTimestamps, calibratedTimestampsResult)) {
                    isPhaseTimeCalibrate = true;
                }
                relativeTimestamps = calibratedTimestampsResult;
            }
            calibratedTimestamps.put(stageConfigEntry.getKey(), relativeTimestamps);
        }
        return new TimestampCalibrationResult(calibratedTimestamps, isPhaseTimeCalibrate);
    }

    /**
     * Does the same calculation restricted to the three first-level configs and returns pairs
     * instead of durations. Returns null when phased calculation is off, and the payload must be
     * non-null.
     */
    public Map<StepName, StageTimestamps> getFirstLevelStageTimestamp(AttachPayload attachPayload) {
        Map<StepName, StepUnion> stages = getReadOnlyStageRecords();
        if (stages == null) {
            return null;
        }

        long ffpStart = attachPayload.getFfpStartTime();
        long ffpEnd = attachPayload.getFfpEndTime();

        Map<StepName, StageConfig> stageConfigs = createStageConfigsFirstLevel();
        TimestampCalibrationResult result = getCalibratedTimestamps(stages, stageConfigs, ffpStart, ffpEnd, FFP_CALIBRATE_STEPS);
        if (result != null && result.calibratedTimestamps != null) {
            return result.calibratedTimestamps;
        }
        return null;
    }

    /**
     * A mutable start/end pair; extractors and clamping build new instances rather than editing
     * their input.
     */
    public static class StageTimestamps {
        public long startTime;
        public long endTime;

        StageTimestamps(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /**
     * Pairs the per-stage timestamps with the calibrate flag.
     */
    public static class TimestampCalibrationResult {
        final Map<StepName, StageTimestamps> calibratedTimestamps;
        final boolean isPhaseTimeCalibrate;

        TimestampCalibrationResult(Map<StepName, StageTimestamps> relativeTimestamps, boolean calibrationResult) {
            this.calibratedTimestamps = relativeTimestamps;
            this.isPhaseTimeCalibrate = calibrationResult;
        }

    }

    /**
     * 按照需要导出阶段记录的只读副本
     */
    public synchronized Map<StepName, StepUnion> getReadOnlyStageRecords() {
        // Null is returned when phased calculation is off, so callers build no results from
        // zero stamps.
        if (!MRNReportHornConfig.INSTANCE.enablePhasedDurationCalculate()) {
            return null;
        }
        // The LinkedHashMap keeps the order in which the stage map was iterated during the copy.
        // Null values are skipped, each value goes through StepUnion.clone(), and the unmodifiable
        // wrapper stops callers from adding or removing entries.
        Map<StepName, StepUnion> copyMap = new LinkedHashMap<>();
        try {
            for (Map.Entry<StepName, StepUnion> stepEntry : loadFFPStages.entrySet()) {
                StepUnion stepUnion = stepEntry.getValue();
                if (stepUnion == null) {
                    continue;
                }
                copyMap.put(stepEntry.getKey(), stepUnion.clone());
            }
        } catch (Exception e) {
            // If an exception occurs, copying stops and the entries gathered so far are still
            // returned.
            e.printStackTrace();
        }
        Map<StepName, StepUnion> unmodifyMap = Collections.unmodifiableMap(copyMap);
        return unmodifyMap;
    }

    /**
     * Produces two keys per step, the step name followed by "+" for start and "-" for end. A step
     * with start 5 and end 9 yields name+ → 5 and name- → 9; with an end of 3 it is dropped.
     */
    public synchronized HashMap<String, Object> getStepRecordsForFFP() {
        HashMap<String, Object> records = new HashMap<>();
        try {
            for (Map.Entry<StepName, StepUnion> stepEntry : loadSteps.entrySet()) {
                StepUnion stepUnion = stepEntry.getValue();
                if (stepUnion == null || stepUnion.stepName == null) {
                    continue;
                }
                // 只上报起止时间都有效的步骤
                if (stepUnion.startTime > 0L && stepUnion.endTime > 0L && stepUnion.endTime >= stepUnion.startTime) {
                    records.put(String.format("%s+", stepUnion.stepName), stepUnion.startTime);
                    records.put(String.format("%s-", stepUnion.stepName), stepUnion.endTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Applies the same validity filter as the FFP export but returns cloned records, in
     * ConcurrentHashMap iteration order, which is not insertion order.
     */
    public synchronized ArrayList<StepUnion> getStepRecordsForFSP() {
        ArrayList<StepUnion> records = new ArrayList<>();
        try {
            for (Map.Entry<StepName, StepUnion> stepEntry : loadSteps.entrySet()) {
                StepUnion stepUnion = stepEntry.getValue();
                if (stepUnion == null || stepUnion.stepName == null) {
                    continue;
                }
                // 只上报起止时间都有效的步骤
                if (stepUnion.startTime > 0L && stepUnion.endTime > 0L && stepUnion.endTime >= stepUnion.startTime) {
                    records.add(stepUnion.clone());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Creates a record on the first use of a name, then overwrites only the given endpoint, so a
     * repeated start replaces the earlier one. A null position throws in the switch and is caught,
     * leaving a newly created record with no stamp written.
     */
    public synchronized void recordFFPStage(StepName stepName, StepPoint position, long timeStamp) {
        // 强制走开关
        if (!MRNReportHornConfig.INSTANCE.enablePhasedDurationCalculate()) {
            return;
        }
        try {
            StepUnion stepUnion = loadFFPStages.get(stepName);
            if (stepUnion == null) {
                stepUnion = new StepUnion();
                loadFFPStages.put(stepName, stepUnion);
            }
            stepUnion.stepName = stepName;
            switch (position) {
                case POINT_START: {
                    stepUnion.startTime = timeStamp;
                    break;
                }
                case POINT_END: {
                    stepUnion.endTime = timeStamp;
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always reads the monotonic nanosecond clock; the wall clock in milliseconds is read only
     * when the switch is on, and recordFFPStage checks the switch again.
     */
    public void recordStep(StepName stepName, StepPoint position) {
        long timeStamp = SystemClock.elapsedRealtimeNanos();
        this.recordStep(stepName, position, timeStamp);
        if (MRNReportHornConfig.INSTANCE.enablePhasedDurationCalculate()) {
            timeStamp = System.currentTimeMillis();
            this.recordFFPStage(stepName, position, timeStamp);
        }
    }

    /**
     * Uses the same get-or-create-then-overwrite logic on loadSteps, with no switch check. A null
     * step name makes ConcurrentHashMap.get throw; the exception is caught and printed, so nothing
     * is stored.
     */
    public synchronized void recordStep(StepName stepName, StepPoint position, long timeStamp) {
        try {
            StepUnion stepUnion = loadSteps.get(stepName);
            if (stepUnion == null) {
                stepUnion = new StepUnion();
                loadSteps.put(stepName, stepUnion);
            }
            stepUnion.stepName = stepName;
            switch (position) {
                case POINT_START: {
                    stepUnion.startTime = timeStamp;
                    break;
                }
                case POINT_END: {
                    stepUnion.endTime = timeStamp;
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a window of 1000..3000, the value 500 maps to 1000, 2000 stays 2000 and 3500 maps to
     * 3000. If ffpEnd is below ffpStart, nothing passes the first test, so values below ffpStart
     * become ffpStart and all others become ffpEnd.
     */
    private long calibrateStageTime(long ffpStart, long ffpEnd, long timestamp) {
        // 下限与上限边界
        if (timestamp >= ffpStart && timestamp <= ffpEnd) {
            return timestamp;
        }
        if (timestamp < ffpStart) {
            return ffpStart;
        }
        return ffpEnd;
    }

    /**
     * 获取非负数据，不能接受负数据，就钳制数据边界
     */
    private long getNonNegativeDuration(long startTimestamp, long endTimestamp) {
        // Equal stamps also give 0, so a stage clamped onto a single boundary point reports 0.
        if (startTimestamp >= endTimestamp) {
            return 0L;
        }
        return endTimestamp - startTimestamp;
    }

    /**
     * A null on either side counts as unchanged.
     */
    private boolean isTimestampCalibrated(StageTimestamps originTimestamps, StageTimestamps calibratedTimestamps) {
        if (originTimestamps == null || calibratedTimestamps == null) {
            return false;
        }
        return originTimestamps.startTime != calibratedTimestamps.startTime || originTimestamps.endTime != calibratedTimestamps.endTime;
    }

    /**
     * Links a stage key to the step whose stamps feed it and to the extractor that shapes its
     * range; in every config built here the target equals the map key.
     */
    public static class StageConfig {
        final StepName sourceStepName;
        final StepName targetStepName;
        final StageRangeExtractor extractor;

        StageConfig(StepName source, StepName target, StageRangeExtractor extractor) {
            this.sourceStepName = source;
            this.targetStepName = target;
            this.extractor = extractor;
        }
    }

    /**
     * Takes the FFP window and the source step's pair and returns a new pair; each extractor above
     * uses only the inputs it needs.
     */
    private interface StageRangeExtractor {
        StageTimestamps extract(long ffpStart, long ffpEnd, StageTimestamps originalStageTimestamps);
    }
}
