package com.meituan.android.mtc.log;

/**
 * Told each time canvas JS logs.
 */
public interface JsLogListener {

    void onLog();
}
