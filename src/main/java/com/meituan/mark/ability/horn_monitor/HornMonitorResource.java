/*
 * Supplies the HornMonitor singleton as a MarkResource object, so callers receive it through the
 * generic get() accessor.
 */
package com.meituan.mark.ability.horn_monitor;

import com.meituan.android.common.horn.monitor.HornMonitor;
import com.meituan.mark.baseline.MarkResource;

public class HornMonitorResource extends MarkResource {
    @Override
    public Object get() {
        return HornMonitor.getInstance();
    }
}
