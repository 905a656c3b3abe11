/*
 * Mutable holder for a resolution code, message and time, each read and written through its own
 * final getter and setter.
 */
package com.meituan.met.mercury.load.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class InstantCleanResolution {

    private String resolutionMessage;

    /**
     * Stays -1 until setResolutionCode is called, so an untouched object reports -1.
     */
    private int resolutionCode = -1;

    private long resolutionTime;

    public final int getResolutionCode() {
        return this.resolutionCode;
    }

    public final String getResolutionMessage() {
        return this.resolutionMessage;
    }

    public final long getResolutionTime() {
        return this.resolutionTime;
    }

    public final void setResolutionCode(int code) {
        this.resolutionCode = code;
    }

    public final void setResolutionMessage(String message) {
        this.resolutionMessage = message;
    }

    public final void setResolutionTime(long time) {
        this.resolutionTime = time;
    }

    /**
     * SOURCE retention drops this annotation at compile time, so reflection cannot see it; it
     * declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionCode {
    }

}
