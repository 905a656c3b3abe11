/*
 * Records the timing and outcome of one bundle install task and of its named steps, then turns
 * them into an InstallationTimeInfo or into sampled statistics reports. A caller creates a
 * tracker, sets the bundle fields, and calls startStep for each step. Each step is closed by one
 * of three finish methods, which stamp its end time. The error and success finishers also
 * overwrite the task-level outcome and endTime. The task-level startTime is a public field that
 * nothing here sets, so the caller must fill it before any total duration is read.
 * toInstallationTimeInfo and reportStatistics both read steps by fixed names such as
 * "DownloadTime" and "L9UnzipTime".
 */
package com.sankuai.meituan.bundle.service.entity;

import android.text.TextUtils;

import com.sankuai.meituan.bundle.service.ConfigManager2;
import com.sankuai.meituan.bundle.service.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class BundleInstallTracker {

    public String bizId;
    public boolean success;
    public long startTime;
    public long endTime;
    public int errorCode;
    public String reason;

    /**
     * Keyed by step name. A repeated startStep for the same name replaces the earlier record, so
     * the earlier timing and outcome are lost.
     */
    public HashMap<String, StepRecord> stepRecords = new HashMap<>(5);

    public String bundleName;
    public String bundleVersion;
    public String packageIdentifier;
    public boolean isBringToFront;
    public boolean isCached;
    public long receivedSize;
    public boolean isMerged;
    public String taskType;

    /**
     * Each shouldSample call draws one fresh value from this, so every report is sampled
     * independently.
     */
    private final Random random = new Random();


    /**
     * endTime stays 0 until a finish method sets it, so a step must be finished before its
     * duration (endTime - startTime) means anything.
     */
    public static final class StepRecord {
        public long startTime;
        public long endTime;
        public boolean success;
        public int errorCode;
        public String reason;
        public String unzipType;
    }

    private BundleInstallTracker(String bizId, String taskType) {
        this.bizId = bizId;
        this.taskType = taskType;
    }

    public static BundleInstallTracker create(String bizId, String taskType) {
        return new BundleInstallTracker(bizId, taskType);
    }

    /**
     * Null or empty names are ignored. Otherwise a new record stamped with the current time is
     * stored.
     */
    public final void startStep(String stepName) {
        if (TextUtils.isEmpty(stepName)) {
            return;
        }

        StepRecord record = new StepRecord();
        record.startTime = System.currentTimeMillis();
        this.stepRecords.put(stepName, record);
    }

    /**
     * The task is marked failed and its end time is stamped even when stepName is empty or was
     * never started. A present step record gets the same code, reason and instant, so both end
     * times match.
     */
    public final void finishStepWithError(String stepName, int errorCode, String reason) {
        final long curTime = System.currentTimeMillis();
        this.success = false;
        this.errorCode = errorCode;
        this.reason = reason;
        this.endTime = curTime;

        if (TextUtils.isEmpty(stepName)) return;

        StepRecord record = this.stepRecords.get(stepName);
        if (record != null) {
            record.success = false;
            record.errorCode = errorCode;
            record.reason = reason;
            record.endTime = curTime;
        }
    }

    /**
     * Closes only the step as successful. Task-level success, errorCode and endTime are left as
     * they were, and any reason already on the record is kept.
     */
    public final void finishStepFromCache(String stepName) {
        if (TextUtils.isEmpty(stepName)) return;

        final long curTime = System.currentTimeMillis();
        StepRecord record = this.stepRecords.get(stepName);
        if (record == null) return;
        record.success = true;
        record.errorCode = 0;
        record.endTime = curTime;
    }

    /**
     * Marks the whole task successful and records isCached before touching the step. A step that
     * is already successful, for example one closed by finishStepFromCache, keeps its earlier end
     * time. A step that failed earlier is flipped to success, but its reason stays.
     */
    public final void finishStepSuccess(String stepName, boolean isCached) {
        final long curTime = System.currentTimeMillis();
        this.success = true;
        this.errorCode = 0;
        this.isCached = isCached;
        this.endTime = curTime;

        if (TextUtils.isEmpty(stepName)) return;
        StepRecord record = this.stepRecords.get(stepName);
        if (record != null && !record.success) {
            record.success = true;
            record.endTime = curTime;
            record.errorCode = 0;
        }
    }

    /**
     * Only the L9UnzipTime record takes a type, and only after that step has been started. The
     * value is read back by toInstallationTimeInfo and reportStatistics.
     */
    public final void setUnzipType(String unzipType) {
        if (TextUtils.isEmpty("L9UnzipTime") || TextUtils.isEmpty(unzipType)) return;

        StepRecord record = this.stepRecords.get("L9UnzipTime");
        if (record == null) return;
        record.unzipType = unzipType;
    }

    /**
     * A step that was never started counts as 0 ms. For example, start 1000 and end 1350 gives
     * 350.
     */
    private long getStepDuration(String stepName) {
        StepRecord record = this.stepRecords.get(stepName);
        if (record == null) {
            return 0;
        }

        return record.endTime - record.startTime;
    }

    /**
     * Durations are end minus start in milliseconds. The total uses the task-level fields, and
     * each phase uses its named step. unzipL9Type stays null when the L9 step was never started.
     */
    public final InstallationTimeInfo toInstallationTimeInfo() {
        InstallationTimeInfo info = new InstallationTimeInfo();

        info.taskType = this.taskType;
        info.bundleName = this.bundleName;
        info.bundleVersion = this.bundleVersion;
        info.downloadSize = this.receivedSize;
        info.isCached = this.isCached;
        info.isMerged = this.isMerged;
        info.totalInstallationTime = this.endTime - this.startTime;
        info.queueingTime = getStepDuration("QueueingTime");
        info.downloadTime = getStepDuration("DownloadTime");
        info.unzipL0Time = getStepDuration("L0UnzipTime");
        info.unzipL9Time = getStepDuration("L9UnzipTime");
        info.patchTime = getStepDuration("PatchTime");
        StepRecord l9 = stepRecords.get("L9UnzipTime");
        if (l9 != null) {
            info.unzipL9Type = l9.unzipType;
        }

        return info;
    }

    public final void setBundleInfo(String bundleName, String bundleVersion, String packageIdentifier) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.packageIdentifier = packageIdentifier;
    }

    /**
     * Nothing is sent unless the config holds at least one sample rate. String.valueOf turns null
     * fields into the text "null".
     */
    public final void reportStatistics() {
        CDNConfigEntity entity = ConfigManager2.getConfig();
        if (entity == null) {
            return;
        }
        Map<String, Double> sampleRates = entity.sampleRates;
        if (sampleRates == null || sampleRates.isEmpty()) {
            return;
        }
        // Base tags are copied into every report, so the extra tags added for one report never
        // leak into another.
        Map<String, String> baseTags = new HashMap<>(7);
        baseTags.put("bizId", String.valueOf(bizId));
        baseTags.put("taskType", String.valueOf(taskType));
        baseTags.put("bundleName", String.valueOf(bundleName));
        baseTags.put("bundleVersion", String.valueOf(bundleVersion));
        baseTags.put("scene", "null");
        baseTags.put("packageIdentifier", String.valueOf(packageIdentifier));
        baseTags.put("isBringToFront", isBringToFront ? "1" : "0");

        // The total report carries the task-level outcome, and its value is endTime - startTime.
        if (shouldSample("TotalTime", sampleRates)) {
            Map<String, String> totalTags = new HashMap<>(baseTags);
            totalTags.put("step", "TotalTime");
            totalTags.put("isCached", isCached ? "1" : "0");
            totalTags.put("isMerged", isMerged ? "1" : "0");
            totalTags.put("errorCode", String.valueOf(this.errorCode));
            totalTags.put("success", this.success ? "1" : "0");
            totalTags.put("receivedSize", String.valueOf(this.receivedSize));
            if (!TextUtils.isEmpty(this.reason)) {
                totalTags.put("reason", this.reason);
            }
            StatisticsReporter.report("bundleInstallStatistics", totalTags, this.endTime - this.startTime);
        }

        // Each step has its own sampling draw, and entries with an empty name or a null record are
        // skipped.
        for (Map.Entry<String, StepRecord> entry : stepRecords.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            String step = entry.getKey();
            // L0 与 L9 解压共用 UnzipTime 的采样率
            String sampleKey = ("L0UnzipTime".equals(step) || "L9UnzipTime".equals(step)) ? "UnzipTime" : step;
            if (!shouldSample(sampleKey, sampleRates)) {
                continue;
            }
            Map<String, String> stepTags = new HashMap<>(baseTags);
            StepRecord record = entry.getValue();
            // L0 and L9 both report under step UnzipTime and are told apart by the unzipType tag.
            // An L9 record whose type equals "br" gives "L9Br", any other L9 type (including null)
            // gives "L9", and L0 gives "L0".
            if ("L9UnzipTime".equals(step)) {
                stepTags.put("unzipType", TextUtils.equals(InstallationTimeInfo.UNZIP_TYPE_BR, record.unzipType) ? "L9Br" : "L9");
                step = "UnzipTime";
            } else if ("L0UnzipTime".equals(step)) {
                stepTags.put("unzipType", "L0");
                step = "UnzipTime";
            } else if ("DownloadTime".equals(step)) {
                stepTags.put("isCached", isCached ? "1" : "0");
                stepTags.put("isMerged", isMerged ? "1" : "0");
                stepTags.put("receivedSize", String.valueOf(this.receivedSize));
            }
            stepTags.put("step", step);
            stepTags.put("errorCode", String.valueOf(record.errorCode));
            stepTags.put("success", record.success ? "1" : "0");
            if (!TextUtils.isEmpty(record.reason)) {
                stepTags.put("reason", record.reason);
            }
            StatisticsReporter.report("bundleInstallStatistics", stepTags, record.endTime - record.startTime);
        }
    }

    /**
     * Returns true with a probability equal to the configured rate, because nextDouble lies in [0,
     * 1). A rate of 0.25 passes about one call in four, a rate of 1 or more always passes, and a
     * rate of 0 or less or a missing key never does.
     */
    private boolean shouldSample(String item, Map<String, Double> sampleRates) {
        if (TextUtils.isEmpty(item) || sampleRates.isEmpty()) {
            return false;
        }
        Double rate = sampleRates.get(item);
        if (rate == null) {
            return false;
        }

        return random.nextDouble() < rate;
    }
}
