/*
 * Wraps an optional container reporter. Each report gets container name and id tags when container
 * info is known, then goes to that reporter, or to the log when there is none. Sample rates come
 * from the wrapped reporter, or are -1 without one.
 */
package com.meituan.msi.defaultcontext;

import androidx.annotation.Nullable;

import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.IApiReporter;
import com.meituan.msi.log.ApiLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the container's name and id to each report and hands it to the container's reporter, or
 * to the log when there is none.
 */
public class InnerApiReporter implements IApiReporter {
    @Nullable
    private final IApiReporter reporter;
    @Nullable
    private final ContainerInfo containerInfo;

    /**
     * With neither a reporter nor container info, every report only goes to the log.
     */
    public InnerApiReporter() {
        this(null, null);
    }

    public InnerApiReporter(@Nullable IApiReporter reporter, @Nullable ContainerInfo containerInfo) {
        this.reporter = reporter;
        this.containerInfo = containerInfo;
    }

    @Override
    public void report(String key, Map<String, Object> tags, Map<String, Number> values) {
        // Copies the tags, so the caller's map is never modified. Null tags start an empty map.
        Map<String, Object> allTags = tags == null ? new HashMap<String, Object>() : new HashMap<>(tags);
        // Without container info, no container tags are added.
        if (containerInfo != null) {
            // These keys overwrite any "container" or "containerId" tag the caller passed.
            allTags.put("container", containerInfo.name);
            allTags.put("containerId", containerInfo.containerId);
        }
        if (reporter != null) {
            reporter.report(key, allTags, values);
        } else {
            ApiLog.loganLogic("report " + key + " " + allTags + " " + values);
        }
    }

    @Override
    public int getSampleRate(String scope, String api) {
        // -1 means no rate set, matching IApiReporter's default value.
        return reporter == null ? -1 : reporter.getSampleRate(scope, api);
    }
}
