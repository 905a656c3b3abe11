/*
 * Creates and holds the base services: init builds a context hub, a logger that serves as the
 * cache service, a network service and a report service, and the getters hand them out. Before
 * init runs, every getter returns null.
 */
package com.meituan.android.neohybrid.app.base.service;

import com.meituan.android.neohybrid.protocol.services.CacheService;
import com.meituan.android.neohybrid.protocol.services.ContextService;
import com.meituan.android.neohybrid.protocol.services.ReportService;

import java.util.HashMap;

public final class ServiceRegistry {

    private AppServiceHub contextService;
    private NeoLogger cacheService;

    private NetworkServiceImpl networkService;

    private ReportServiceImpl reportService;

    public void init() {

        contextService = new AppServiceHub();
        cacheService = new NeoLogger();
        new HashMap<>();
        networkService = new NetworkServiceImpl();
        reportService = new ReportServiceImpl();
    }

    public ContextService getContextService() {
        return contextService;
    }

    public NeoLogger getCacheService() {
        return cacheService;
    }

    /** The name most callers use for {@link #getCacheService()}. */
    public NeoLogger getLogger() {
        return cacheService;
    }

    /**
     * Returns the same hub as getContextService, typed as AppServiceHub instead of the
     * ContextService interface.
     */
    public AppServiceHub getServiceHub() {
        return contextService;
    }

    public CacheService getNetworkService() {
        return networkService;
    }

    public ReportService getReportService() {
        return reportService;
    }
}
