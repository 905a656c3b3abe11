/*
 * Abstract base holding a private enabled flag that is set only through setEnabled.
 */
package com.meituan.metrics;

public abstract class ToggleableComponent {
    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
