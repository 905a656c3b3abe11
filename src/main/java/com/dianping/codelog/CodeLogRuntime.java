package com.dianping.codelog;

/**
 * The config CodeLog was initialised with, or null before init.
 */
public final class CodeLogRuntime {

    private CodeLogRuntime() {
    }

    public static CodeLogConfig current() {
        return CodeLog.config;
    }
}
