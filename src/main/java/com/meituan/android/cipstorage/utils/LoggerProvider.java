/*
 * Lazily builds one shared Logger with double-checked locking on the class; the volatile field
 * keeps other threads from seeing a half-built instance.
 */
package com.meituan.android.cipstorage.utils;

import com.meituan.android.cipstorage.EmptyKeyList;
import com.meituan.android.cipstorage.GlobalState;

public final class LoggerProvider {
    private volatile static Logger instance = null;

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (LoggerProvider.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        // 读取全局状态，结果未使用
        EmptyKeyList emptyKeyList = GlobalState.instance;
        // Every call sets the level to ASSERT, so the returned logger prints nothing.
        instance.disableLogging();
        return instance;
    }
}
