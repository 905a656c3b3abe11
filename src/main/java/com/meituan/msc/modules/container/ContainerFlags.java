/*
 * Keeps one process-wide on/off switch in a shared instance; it starts false and is read and
 * written under the instance lock.
 */
package com.meituan.msc.modules.container;

public final class ContainerFlags {
    public static ContainerFlags instance = new ContainerFlags();
    private volatile boolean enabled = false;

    public final synchronized void setEnabled(boolean turn) {
        this.enabled = turn;
    }

    public final synchronized boolean isEnabled() {
        return enabled;
    }
}
