/*
 * An immutable value object for one page launch. fromIntent is the usual way to build it, reading
 * each field from an Intent extra under a fixed key, and the getters only return the stored
 * values.
 */
package com.meituan.msc.modules.container;

import android.content.Intent;

import com.meituan.msc.common.utils.IntentUtils;

/**
 * 启动参数：目标页、构建号与调试选项，取自启动 Intent。
 */
public class LaunchParams {
    private final String path;
    /**
     * Filled from the mscMinBuildId extra.
     */
    private final String buildId;
    private final String debugUrl;
    private final boolean reload;
    private final boolean debugQuickJs;
    private final String debugFlag;
    private final String debugTagValue;

    public LaunchParams(String path, String buildId, String debugUrl, boolean reload, boolean debugQuickJs,
                        String debugFlag, String debugTagValue) {
        this.path = path;
        this.buildId = buildId;
        this.debugUrl = debugUrl;
        this.reload = reload;
        this.debugQuickJs = debugQuickJs;
        this.debugFlag = debugFlag;
        this.debugTagValue = debugTagValue;
    }

    /**
     * Extras are read through IntentUtils, and reload defaults to false. debugQuickJs is true only
     * when launchJSEngineType equals "quickjs" exactly, case included, so any other value or a
     * missing extra gives false. debugTagValue comes from the debugTag key, not from
     * debugTagValue.
     */
    public static LaunchParams fromIntent(Intent intent) {
        return new LaunchParams(
                IntentUtils.getStringExtra(intent, "targetPath"),
                IntentUtils.getStringExtra(intent, "mscMinBuildId"),
                IntentUtils.getStringExtra(intent, "debugUrl"),
                IntentUtils.getBooleanExtra(intent, "reload", false),
                "quickjs".equals(IntentUtils.getStringExtra(intent, "launchJSEngineType")),
                IntentUtils.getStringExtra(intent, "debugFlag"),
                IntentUtils.getStringExtra(intent, "debugTag"));
    }

    public String getPath() {
        return path;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getDebugUrl() {
        return debugUrl;
    }

    public boolean isReload() {
        return reload;
    }

    public boolean isDebugQuickJs() {
        return debugQuickJs;
    }

    public String getDebugFlag() {
        return debugFlag;
    }

    public String getDebugTagValue() {
        return debugTagValue;
    }
}
