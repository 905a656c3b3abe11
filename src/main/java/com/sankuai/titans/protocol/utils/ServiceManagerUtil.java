/*
 * A process-wide volatile slot for the service manager: getTitansService returns null until
 * setTitansService runs, and the last value set wins.
 */
package com.sankuai.titans.protocol.utils;

import com.sankuai.titans.protocol.services.IServiceManager;

/**
 * Holds the app's service manager for the web container.
 */
public final class ServiceManagerUtil {

    private static volatile IServiceManager titansService;

    private ServiceManagerUtil() {
    }

    public static void setTitansService(IServiceManager serviceManager) {
        titansService = serviceManager;
    }

    public static IServiceManager getTitansService() {
        return titansService;
    }
}
