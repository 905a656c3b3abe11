/*
 * Debug switch that is off unless a subclass overrides debugSwitch.
 */
package com.meituan.passport.plugins;

public class DebugHook {
    public boolean debugSwitch() {
        return false;
    }
}
