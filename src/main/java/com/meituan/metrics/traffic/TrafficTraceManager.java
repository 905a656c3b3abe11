package com.meituan.metrics.traffic;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.ContextHolder;
import com.meituan.metrics.traffic.trace.TrafficTraceDatabase;
import com.meituan.metrics.util.TimeUtil;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which traffic-trace databases take rows, and the date of the last cold start (kept in the CIP
 * channel "metrics_traffic_trace").
 */
public final class TrafficTraceManager {
    private static final TrafficTraceManager INSTANCE = new TrafficTraceManager();
    private volatile Set<TrafficTraceDatabase.TrafficDatabaseType> allowedTypes =
            EnumSet.allOf(TrafficTraceDatabase.TrafficDatabaseType.class);
    private volatile String lastColdStartDate;

    private TrafficTraceManager() {
    }

    public static TrafficTraceManager getInstance() {
        return INSTANCE;
    }

    public Set<TrafficTraceDatabase.TrafficDatabaseType> getAllowedTypes() {
        return allowedTypes;
    }

    public void setAllowedTypes(Set<TrafficTraceDatabase.TrafficDatabaseType> types) {
        allowedTypes = types;
    }

    /** The date of the cold start before this one; this start's date is stored for the next. */
    public synchronized String getLastColdStartDate() {
        if (lastColdStartDate == null) {
            CIPStorageCenter center = CIPStorageCenter.instance(ContextHolder.getInstance().getContext(), "metrics_traffic_trace");
            lastColdStartDate = center.getString("last_cold_start_date", "");
            center.setString("last_cold_start_date", TimeUtil.currentDate());
        }
        return lastColdStartDate;
    }
}
