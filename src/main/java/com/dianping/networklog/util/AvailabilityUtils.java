package com.dianping.networklog.util;

/**
 * Availability flags as the servers send them: 1 means available.
 */
public final class AvailabilityUtils {

    private AvailabilityUtils() {
    }

    public static boolean isAvailable(int flag) {
        return flag == 1;
    }
}
