/*
 * Derives an error code from a throwable: null means SUCCESS, and an AppLoadEvent gives its own
 * code. Otherwise the cause chain is followed, ending in UNKNOWN.
 */
package com.meituan.msc.modules.engine;

import com.meituan.msc.modules.apploader.events.AppLoadEvent;

/**
 * 加载事件的错误码
 */
public final class ErrorCodeUtils {
    public static final int SUCCESS = 0;
    public static final int UNKNOWN = -1;

    private ErrorCodeUtils() {
    }

    public static int getErrorCode(Throwable event) {
        if (event == null) {
            return SUCCESS;
        }
        if (event instanceof AppLoadEvent) {
            return ((AppLoadEvent) event).getErrorCode();
        }
        // For example, a RuntimeException wrapping an AppLoadEvent with code 5 returns 5.
        return event.getCause() != null ? getErrorCode(event.getCause()) : UNKNOWN;
    }
}
