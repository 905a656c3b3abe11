package com.dianping.codelog;

/**
 * Info records of the code log, by class and tag.
 */
public final class CodeLogger {

    private CodeLogger() {
    }

    public static void log(Class<?> clazz, String tag, String message) {
        CodeLog.info(clazz, tag, message);
    }
}
