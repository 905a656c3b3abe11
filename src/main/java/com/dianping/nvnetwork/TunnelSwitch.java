/*
 * Holds the tunnel-closed flag and applies changes to it. Closing is deferred by the configured
 * delay through TaskScheduler, while reopening runs at once on the caller's thread. Each
 * applySwitch first removes the task still pending from the previous call, so only the latest
 * request takes effect; for example, an open that arrives during a close delay cancels that close.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.util.NVLogger;
import com.dianping.nvtunnelkit.core.TaskScheduler;

import java.util.List;

public final class TunnelSwitch {
    private static volatile boolean tunnelClosed;
    private static volatile TunnelSwitchTask pendingTask;
    public static void notifyChanges(boolean newTunnelClosed, List<NVRuntimeConfig.TunnelSwitchListener> listeners) {
        // The flag is written before listeners are told, so a listener that calls isTunnelClosed
        // sees the new value.
        tunnelClosed = newTunnelClosed;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTunnelSwitch(newTunnelClosed);
        }
        NVLogger.i("tunnelSwitchChanges.run-> closeTunnel : " + newTunnelClosed);
    }
    public static void applySwitch(List<NVRuntimeConfig.TunnelSwitchListener> listeners, boolean newTunnelClosed) {
        long delay = NVRuntimeConfig.getInstance().getTunnelCloseDelay();
        if (pendingTask != null) {
            TaskScheduler.getInstance().remove(pendingTask);
        }
        pendingTask = new TunnelSwitchTask(newTunnelClosed, listeners);
        if (newTunnelClosed) {
            // A negative configured delay is treated as 0, which still posts the task instead of
            // running it inline.
            if (delay <= 0) {
                delay = 0;
            }
            TaskScheduler.getInstance().post(pendingTask, delay);
            return;
        }
        // The open task runs synchronously and stays recorded as pendingTask, so a later
        // applySwitch will try to remove it, which is harmless.
        pendingTask.run();
    }
    public static boolean isTunnelClosed() {
        return tunnelClosed;
    }
}
