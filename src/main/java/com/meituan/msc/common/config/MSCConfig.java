/*
 * Process-wide UI and reporting settings kept in static volatile fields, so a write on one thread
 * is seen by readers on others.
 */
package com.meituan.msc.common.config;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 容器的界面与上报参数（半屏动画、遮罩透明度、截图缩放等）。
 */
public final class MSCConfig {
    private static volatile int backgroundAlpha = 255;
    /**
     * Alpha in the 0–255 range; 102 / 255 is 0.4, so the default shadow is 40% opaque, while the
     * background default of 255 is fully opaque.
     */
    private static volatile int shadowAlpha = 102;
    private static volatile long finishAnimationDuration = 300;
    private static volatile long closeAnimationDuration = 300;
    private static volatile int maxLoadErrorCodeCount = 10;
    private static volatile float screenshotScale = 0.5f;
    private static volatile boolean sameLayerEnabled;
    /**
     * A copy-on-write set lets readers check membership while other threads change it, without
     * locking.
     */
    private static final Set<String> whiteForegroundReportApps = new CopyOnWriteArraySet<>();

    private MSCConfig() {
    }

    /**
     * The debug flag is not stored here; it follows MSCLogger's debug setting.
     */
    public static boolean isDebug() {
        return MSCLogger.isDebugEnabled();
    }

    public static int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public static int getShadowAlpha() {
        return shadowAlpha;
    }

    public static void setShadowAlpha(int alpha) {
        shadowAlpha = alpha;
    }

    public static long getFinishAnimationDuration() {
        return finishAnimationDuration;
    }

    public static long getCloseAnimationDuration() {
        return closeAnimationDuration;
    }

    public static int getMaxLoadErrorCodeCount() {
        return maxLoadErrorCodeCount;
    }

    public static float getScreenshotScale() {
        return screenshotScale;
    }

    public static boolean isSameLayerEnabled() {
        return sameLayerEnabled;
    }

    public static void setSameLayerEnabled(boolean enabled) {
        sameLayerEnabled = enabled;
    }

    public static boolean isReportWhiteForegroundEnabled(String appId) {
        return whiteForegroundReportApps.contains(appId);
    }

    /**
     * Returns a read-only view backed by the live set, so later additions show through, while
     * writes through the view throw.
     */
    public static Set<String> getWhiteForegroundReportApps() {
        return Collections.unmodifiableSet(whiteForegroundReportApps);
    }
}
