package com.meituan.android.common.weaver.impl;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;

import java.util.Map;
import java.util.Set;

/**
 * Remote settings of the page-paint SDK (Horn "weaver_config", read at first use): how long a page
 * is watched, the layout-shift windows and thresholds, and the test switches. Unset values fall
 * back to the callers' defaults (0 means "use the default").
 */
public final class RemoteConfig {
    public static final String HORN_TYPE = "weaver_config";
    public static final RemoteConfig INSTANCE = load();

    public int pageDuration = 5000;
    public boolean manualReport = true;
    public boolean listenerEnabled = true;
    public boolean refreshDuration = false;
    public boolean picassoEnabled = false;
    public boolean traverseAll = false;
    public boolean coordinateRecord = false;
    public boolean coordinateTest = false;
    public boolean lithoCheck = false;
    public Set<String> filteredTexts;
    public Map<String, Integer> testValues;
    public float imageLayoutTolerance = 0.5f;
    public long stepCostThreshold = 16;
    public int quadTreeMaxItems = 32;
    public int clsWindowLength;
    public int clsWindowCount;
    public double clsThreshold;
    public boolean clsRecordEnabled;
    public boolean doubleTreeTestEnabled;

    private static RemoteConfig load() {
        try {
            String json = Horn.isInit() ? Horn.accessCache(HORN_TYPE) : null;
            RemoteConfig config = json == null ? null : new Gson().fromJson(json, RemoteConfig.class);
            if (config != null) return config;
        } catch (Exception ignored) {
        }
        return new RemoteConfig();
    }

    /** A page duration rounded up to whole 100 ms steps, at least 100 ms. */
    public static int normalizeDuration(int millis) {
        return Math.max(100, ((millis + 99) / 100) * 100);
    }

    public int getPageDuration(PagePathHelper helper) {
        return helper == null || helper.isEnabled() ? pageDuration : 0;
    }

    public boolean isManualReport(PagePathHelper helper) {
        return manualReport;
    }

    public boolean isListenerEnabled() {
        return listenerEnabled;
    }

    public boolean isRefreshDuration() {
        return refreshDuration;
    }

    public boolean isPicassoEnabled() {
        return picassoEnabled;
    }

    public boolean traverseAllChildren() {
        return traverseAll;
    }

    public boolean coordinateRecordEnabled() {
        return coordinateRecord;
    }

    public boolean coordinateTestEnabled(PagePathHelper helper) {
        return coordinateTest;
    }

    public boolean lithoCheckEnabled(PagePathHelper helper) {
        return lithoCheck;
    }

    public boolean isTextFiltered(String text) {
        return filteredTexts != null && filteredTexts.contains(text);
    }

    /** The value of a test switch, 0 when unset. */
    public int getTestValue(String key) {
        Integer v = testValues == null ? null : testValues.get(key);
        return v == null ? 0 : v;
    }

    /** Whether an image's drawn size matches its view (both ratios within the tolerance of 1). */
    public boolean isImageLayoutMatched(PagePathHelper helper, int ancestorFlag, float widthRatio, float heightRatio) {
        return Math.abs(widthRatio - 1f) <= imageLayoutTolerance && Math.abs(heightRatio - 1f) <= imageLayoutTolerance;
    }
}
