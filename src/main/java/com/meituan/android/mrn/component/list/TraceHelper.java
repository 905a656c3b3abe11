/*
 * Tracks a one-shot trace with two flags: beginTrace takes effect only once, and stopTrace only
 * counts after a start, after which beginTrace does nothing.
 */
package com.meituan.android.mrn.component.list;

import android.content.Context;

public class TraceHelper {

    boolean isStartTrace = false;
    boolean isStopTrace = false;

    public void beginTrace(Context context) {
        if (isStartTrace || isStopTrace) {
            return;
        }
        isStartTrace = true;

    }

    public void stopTrace() {
        if (isStartTrace) {
            isStopTrace = true;
        }
    }
}
