package com.sankuai.meituan.retrofit2;

/**
 * Log output of the network library.
 */
public final class Logging {

    private Logging() {
    }

    public interface Logger {
        void log(String message);
    }
}
