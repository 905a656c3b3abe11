/*
 * Runs once at the end of the launch window: it clears NetController's page and then stops the
 * executor that scheduled it.
 */
package com.sankuai.meituan.kernel.net.controller;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class ControllerShutdownTask implements Runnable {

    public final NetController controller;
    public final ScheduledExecutorService executor;

    public ControllerShutdownTask(NetController controller, ScheduledExecutorService executor) {
        this.controller = controller;
        this.executor = executor;
    }

    @Override
    public final void run() {
        NetController controller = this.controller;
        ExecutorService executor = this.executor;
        // setPage runs under the controller's monitor, which refreshState takes again reentrantly.
        // Shutting down afterward ends the single scheduler thread once this one-shot task
        // finishes.
        synchronized (controller) {
            controller.setPage("");
        }
        executor.shutdown();
    }
}
