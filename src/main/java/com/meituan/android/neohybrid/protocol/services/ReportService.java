package com.meituan.android.neohybrid.protocol.services;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;

import java.util.List;

/**
 * Reports of a container: parameters kept for all its later reports, statistics events (Lx) and
 * metrics (Raptor).
 */
public interface ReportService {

    void putReportParam(ContainerContext containerContext, String key, Object value);

    void reportLx(ContainerContext containerContext, String channelName, String pageInfoKey, String logType, String cid,
                  String bid, JsonObject labMap, JsonObject tag);

    void reportRaptor(ContainerContext containerContext, String name, JsonObject tag, List<Float> value);
}
