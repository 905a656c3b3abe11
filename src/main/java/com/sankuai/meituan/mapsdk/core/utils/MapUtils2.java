/*
 * Small static helpers for the map renderer. They cover numeric clamping and angle normalization,
 * a layer-order choice from a placement flag, a fixed offset of 1000, the device's OpenGL ES
 * version from ActivityManager, and a process-wide increasing id.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.sankuai.meituan.mapsdk.core.render.model.SymbolLayerOrder;
import com.sankuai.meituan.mapsdk.mapcore.MapCoreContextProvider;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 地图渲染相关工具方法
 */
public final class MapUtils2 {

    /**
     * Shared by all callers in the process; nextId is its only writer here.
     */
    public static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * Read once when the class loads; later changes in MapConfig are not seen unless this field is
     * reassigned.
     */
    public static boolean useAbsolute = MapConfig.isRemoveAbsFilterFix();

    // 加上 1000 的基准偏移；开关关闭时非正数先取绝对值
    public static float shiftByBase(float input) {
        // For example with useAbsolute false, -5 becomes 1005 and 3 becomes 1003; with it true, -5
        // becomes 995.
        float baseVal = input;
        if (!useAbsolute && baseVal <= 0) {
            baseVal = Math.abs(baseVal);
        }

        return baseVal + 1000;
    }

    // 类型为 0 或 1 时放在符号层之下，否则放在符号层之上
    public static SymbolLayerOrder symbolPlacement(int placementType) {
        // Goes through sanitizeFlag, which turns 0 into 1 and passes other values through, so both
        // 0 and 1 compare equal to 1 here.
        if (sanitizeFlag(placementType) == 1) {
            return SymbolLayerOrder.SymbolUnder;
        } else {
            return SymbolLayerOrder.SymbolAbove;
        }
    }

    /**
     * 获取opengl的版本号
     *
     * @return opengl 版本号，获取失败时为空串
     */
    public static String getGlVersion() {
        String glVersion = "";
        try {
            // Any exception, including one from a null context or service, is swallowed and leaves
            // the empty string.
            ActivityManager am = (ActivityManager) MapCoreContextProvider.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            glVersion = info.getGlEsVersion();
        } catch (Exception e) {
            //ignore
        }

        return glVersion;
    }

    /**
     * Values at or above 1 become exactly 1; NaN fails both comparisons and is returned unchanged.
     */
    public static float clamp01(float t) {
        if (t < 0) {
            t = 0;
        }
        if (t >= 1) {
            t = 1;
        }

        return t;
    }

    public static double normalizeDegrees(double deg) {
        // Java's remainder keeps the dividend's sign, so adding 360 and taking the remainder again
        // lifts negatives into [0, 360). For example -30 gives -30, then 330, then 330, and 370
        // gives 10, then 370, then 10.
        double res = deg % 360;

        res = res + 360;
        res = res % 360;

        return res;
    }

    public static float normalizeDegreesFloat(float deg) {
        // Float variant of the same two-step remainder, with the same results for negative and
        // large inputs.
        float res = deg % 360;

        res = res + 360;
        res = res % 360;

        return res;
    }

    public static float clampValue(float val, float lower, float max) {
        // If lower exceeds max, lower wins: clampValue(5, 6, 3) gives max(6, min(3, 5)) = 6.
        return Math.max(lower, Math.min(max, val));
    }

    public static int sanitizeFlag(int typeFlag) {
        if (typeFlag != 0 && typeFlag != 1) {
            return typeFlag;
        }
        return 1;
    }

    public static int nextId() {
        // Increments before returning, so the first id is 1; concurrent callers get distinct
        // values, and past Integer.MAX_VALUE the counter wraps to negative numbers.
        return counter.addAndGet(1);
    }

}
