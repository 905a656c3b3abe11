package com.meituan.android.common.locate.fusionlocation.featues;

/**
 * The ports of the eID reading service that EidCardReader hands its SDK. The code names no port
 * values, so both reads use the HTTPS port.
 */
public final class JarvisInternals {
    private static final int HTTPS_PORT = 443;

    private JarvisInternals() {
    }

    /** @param travel true for the travel-document read, false for the ID-card read */
    public static int getPort(boolean travel) {
        return HTTPS_PORT;
    }
}
