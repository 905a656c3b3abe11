/*
 * Holds an integer status code, set in the constructor and read back.
 */
package com.meituan.mtwebkit.internal.update.model;

public final class ExternalEnvStatus {

    private int code;

    public ExternalEnvStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
