/*
 * Sends fusion data through the Babel reporter from a lazily created singleton. Each call builds a
 * fresh concurrent map, fills it with the base reporter's common parameters, adds the data under
 * "fusion_data" and passes the map to BabelReporter.report.
 */
package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.platform.babel.BabelReporter;
import com.meituan.android.common.locate.platform.logs.BaseLogReporter;
import com.meituan.android.common.locate.platform.logs.LocateLog;

import java.util.concurrent.ConcurrentHashMap;

public final class LogFusionReporter extends BaseLogReporter {
    /**
     * The holder class loads only on the first getInstance call, so the instance is created then,
     * and JVM class initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final LogFusionReporter INSTANCE = new LogFusionReporter();
    }

    public static LogFusionReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    LogFusionReporter() {
    }

    public final void reportFusionData(String fusionData) {
        try {
            ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
            addCommonParams(concurrentHashMap);
            // ConcurrentHashMap rejects null values, so a null fusionData throws here; the catch
            // below then logs it and nothing is reported.
            concurrentHashMap.put("fusion_data", fusionData);
            BabelReporter.report(concurrentHashMap);
        } catch (Exception e) {
            LocateLog.log("LogFusionReporter::exception" + e.getMessage(), 3);
        }
    }
}
