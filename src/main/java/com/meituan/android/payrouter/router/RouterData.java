/*
 * Mutable state of one route. The type and request are set at construction. The unique id, current
 * adapter, decision and analysis data stay null until their setters run. RouterDataReporter reads
 * the type, id and adapter into every report.
 */
package com.meituan.android.payrouter.router;

import com.meituan.android.payrouter.decision.RouterDecisionResultData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One route of the (older) pay router: its type, what it was started with, the adapter tried now
 * and the decision that chose it. Saved as JSON with the page's state.
 */
public class RouterData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String routerType;
    private RouterRequestData routerRequestData;
    private String routerUniqueId;
    private String currentAdapterType;
    private RouterDecisionResultData routerDecisionResultData;
    private HashMap<String, Object> analysisData;

    /**
     * The request is not null-checked and has no setter, so it stays fixed for the route's life.
     */
    public RouterData(String routerType, RouterRequestData routerRequestData) {
        this.routerType = routerType;
        this.routerRequestData = routerRequestData;
    }

    public String getRouterType() {
        return routerType;
    }

    public void setRouterType(String routerType) {
        this.routerType = routerType;
    }

    public RouterRequestData getRouterRequestData() {
        return routerRequestData;
    }

    /**
     * Null until setRouterUniqueId runs; until then reports send a null router_id.
     */
    public String getRouterUniqueId() {
        return routerUniqueId;
    }

    public void setRouterUniqueId(String routerUniqueId) {
        this.routerUniqueId = routerUniqueId;
    }

    public String getCurrentAdapterType() {
        return currentAdapterType;
    }

    /**
     * Reported as adapter_type with each step, so set it before reporting steps about a newly
     * chosen adapter.
     */
    public void setCurrentAdapterType(String currentAdapterType) {
        this.currentAdapterType = currentAdapterType;
    }

    public RouterDecisionResultData getRouterDecisionResultData() {
        return routerDecisionResultData;
    }

    public void setRouterDecisionResultData(RouterDecisionResultData routerDecisionResultData) {
        this.routerDecisionResultData = routerDecisionResultData;
    }

    /**
     * Returns the stored map itself, or null when none was set.
     */
    public HashMap<String, Object> getAnalysisData() {
        return analysisData;
    }

    public void setAnalysisData(HashMap<String, Object> analysisData) {
        this.analysisData = analysisData;
    }
}
