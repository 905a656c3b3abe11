package com.meituan.android.mtc.log;

/**
 * A canvas's log receiver, as its host registers it.
 */
public interface LogListener extends CanvasLogger {
}
