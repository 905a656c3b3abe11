/*
 * Forwards one effect's render progress to its EngineReporter and keeps loose tags until release.
 * Steps, the start result and failures are all reported under the effect type set through
 * setEffectType, so that should be set before any report; otherwise they carry 0. Every report is
 * silently skipped when the reporter is null.
 */
package com.sankuai.waimai.irmo.render.monitor;

import com.sankuai.waimai.irmo.render.EngineReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tags of one effect's render for its reporter, until the engine is released.
 */
public class RenderMonitor {
    private final EngineReporter reporter;
    private final Map<String, Object> tags = new HashMap<>();
    private final List<String> monitorTags = new ArrayList<>();
    private int effectType;

    public RenderMonitor(EngineReporter reporter) {
        this.reporter = reporter;
    }

    /**
     * Only positive effect types are monitored; 0 and negatives are not.
     */
    public static boolean shouldMonitor(int effectType) {
        return effectType > 0;
    }

    public void addTag(String key, Object value) {
        tags.put(key, value);
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    /**
     * Replaces the whole list with a copy of the given one rather than adding to it.
     */
    public void setMonitorTags(List<String> tags) {
        monitorTags.clear();
        monitorTags.addAll(tags);
    }

    /** A load stage ("sdk", "config", "bundle", "downgrade") and whether it went through. */
    public void record(String stage, boolean success) {
        // For example, record("config", false) reports the step "config_fail".
        step(stage + (success ? "_success" : "_fail"));
    }

    public void addExtra(String key, Object value) {
        tags.put(key, value);
    }

    public void reportStart(boolean success) {
        if (reporter != null) {
            // The code sent is 0 on success and -1 on failure.
            reporter.reportStartResult(success, effectType, success ? 0 : -1);
        }
    }

    public void reportPrepared() {
        step("prepared");
    }

    public void reportFinished() {
        step("finished");
    }

    public void reportStop() {
        step("stop");
    }

    /** A failure with its code (a number, or a word such as "js") and message. */
    public void reportFailure(String code, String message) {
        if (reporter != null) {
            int number;
            try {
                // A numeric code such as "404" becomes 404; a word such as "js" falls back to -1.
                // The original code text is kept at the front of the message either way.
                number = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                number = -1;
            }
            reporter.reportError(new MonitorEvent.EventBuilder().setCode(number).setEffect(effectType)
                    .setMessage(code + ": " + message).build(), true);
        }
    }

    public void reportLoadResult(boolean success, String code, String message) {
        if (success) {
            step("load_success");
        } else {
            // A failed load is sent as an error event, not as a step.
            reportFailure(code, message);
        }
    }

    private void step(String name) {
        if (reporter != null) {
            reporter.reportStep(name, effectType);
        }
    }

    /**
     * Only the tags are cleared; the reporter and the effect type are kept.
     */
    public void release() {
        tags.clear();
        monitorTags.clear();
    }
}
