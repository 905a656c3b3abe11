package com.meituan.android.mtc.log;

/**
 * Told about the JS exceptions of one canvas.
 */
public interface CanvasLogger {

    void reportJsException(String errLog);
}
