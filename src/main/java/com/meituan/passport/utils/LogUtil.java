package com.meituan.passport.utils;

import com.meituan.passport.Config;

/**
 * Debug checks of passport: a broken assumption fails loudly in debug builds and is only logged
 * otherwise.
 */
public class LogUtil {
    public static void throwExceptionIfDebug(Throwable throwable) {
        if (Config.isDebug()) {
            throw throwable instanceof RuntimeException ? (RuntimeException) throwable : new IllegalStateException(throwable);
        }
        Utils.reportExceptionByLogan(LogUtil.class, throwable);
    }
}
