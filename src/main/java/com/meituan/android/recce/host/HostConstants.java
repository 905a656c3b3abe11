/*
 * Maps integer error categories and levels to the names written in error logs. Any unlisted value
 * maps to a fallback name instead of failing.
 */
package com.meituan.android.recce.host;

/**
 * 错误日志的分类与级别名
 */
public final class HostConstants {
    /**
     * Holds constants only and cannot be instantiated.
     */
    private HostConstants() {
    }

    public static final class ErrorCategory {
        public static final int JS = 0;
        public static final int PLATFORM = 1;
        public static final int WASM = 2;
        public static final int HOST = 3;

        private ErrorCategory() {
        }

        /**
         * Maps a category to its name; for example, 2 gives "wasmError" and 7 gives
         * "unknownError".
         */
        public static String getRaptorErrorCategory(int category) {
            switch (category) {
                case JS:
                    return "jsError";
                case PLATFORM:
                    return "platformError";
                case WASM:
                    return "wasmError";
                case HOST:
                    return "hostError";
                default:
                    return "unknownError";
            }
        }
    }

    public static final class ErrorLevel {
        public static final int INFO = 0;
        public static final int WARN = 1;
        public static final int ERROR = 2;
        public static final int FATAL = 3;

        private ErrorLevel() {
        }

        /**
         * Maps a level to its name; for example, 3 gives "fatal" and -1 gives "unknown".
         */
        public static String getLevelName(int level) {
            switch (level) {
                case INFO:
                    return "info";
                case WARN:
                    return "warn";
                case ERROR:
                    return "error";
                case FATAL:
                    return "fatal";
                default:
                    return "unknown";
            }
        }
    }
}
