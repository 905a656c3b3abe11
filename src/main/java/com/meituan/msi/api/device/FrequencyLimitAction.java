/*
 * Throttles an action so that it runs only when at least the configured interval has passed since
 * its last successful run. A run that returns false does not update the timestamp, so the next
 * request may retry at once.
 */
package com.meituan.msi.api.device;

public class FrequencyLimitAction {

    public interface ActionRunnable {
        public boolean runLimitAction();
    }

    private ActionRunnable actionRunnable;

    private long interval;

    /**
     * Starts at 0, so the first request is never limited.
     */
    private long lastTime;

    public FrequencyLimitAction(long interval, ActionRunnable actionRunnable) {
        // For example, 200 becomes an effective gap of 180 ms, while 20 or less is kept as given.
        if (interval > 20) {
            // intervals above 20 ms are shortened by 20 ms
            this.interval = interval - 20;
        } else {
            this.interval = interval;
        }

        this.actionRunnable = actionRunnable;
    }

    public final boolean requestDoAction() {

        if (frequencyLimited()) {
            return false;
        }

        if (actionRunnable != null) {
            boolean bRet = actionRunnable.runLimitAction();
            if (bRet) {
                lastTime = System.currentTimeMillis();
            }

            return bRet;
        }

        return false;
    }

    private boolean frequencyLimited() {

        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < interval) {
            return true;
        }
        return false;
    }

}
