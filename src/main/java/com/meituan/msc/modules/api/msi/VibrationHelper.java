/*
 * Triggers the screen-capture vibration only when the engine and its config exist and
 * shouldVibrate returns true.
 */
package com.meituan.msc.modules.api.msi;

import com.meituan.msc.common.executor.ExecutorHelper;
import com.meituan.msc.modules.engine.MSCEngine;

public final class VibrationHelper {
    /**
     * Tri-state switch: null sends the vibration to ExecutorHelper wrapped in NamedThreadFactory,
     * true runs it on the calling thread, false skips it.
     */
    public static Boolean vibrateEnabled = null;

    public static void vibrateIfEnabled(MSCEngine mscAppContext) {
        VibrateRunnable vibrationRunnable = new VibrateRunnable();

        boolean vibrationAllowed = mscAppContext != null && mscAppContext.getConfig() != null
                && mscAppContext.getConfig().shouldVibrate();

        if (vibrationAllowed) {
            Boolean enabled = vibrateEnabled;
            if (enabled == null) {
                ExecutorHelper.execute(new NamedThreadFactory(vibrationRunnable));
            } else if (enabled) {
                vibrationRunnable.run();
            }
        }
    }
}
