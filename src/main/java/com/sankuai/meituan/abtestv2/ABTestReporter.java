/*
 * Sends monitoring events to the logging channel and queues at most one manual exposure report per
 * test key. report forwards a named event with its fields when ABTestConfig enables Babel logging.
 * reportManual checks its inputs and hands a ReportManualTask to a single-thread executor, and the
 * task records the key in the shared reportedKeys set.
 */
package com.sankuai.meituan.abtestv2;

import android.text.TextUtils;

import com.meituan.android.common.kitefly.Log;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.abtestv2.utils.ABTestConfig;
import com.sankuai.meituan.abtestv2.utils.ABTestLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public final class ABTestReporter {
    // Monitor线程池
    private static final ExecutorService monitorExecutor =
            Jarvis.newSingleThreadExecutor("abtestv2_monitor", "abtestv2", 10L);

    /**
     * Shared with ReportManualTask: a key is added when its task runs, so this check skips keys
     * already reported.
     */
    public static final Set<String> reportedKeys = Collections.synchronizedSet(new HashSet<String>());

    public static void report(String name, Map<String, Object> event) {
        if (ABTestConfig.isBabelEnabled()) {
            com.meituan.android.common.babel.BabelLogger.log(new Log.Builder(null).tag(name)
                    .optional(event).generalChannelStatus(true).build());
        }
    }

    public static synchronized void reportManual(String testKey, String identification, final String strategies) {
        String newCityId = null;
        String newAppname = null;
        // All five values must be non-empty; otherwise the inputs are only written to the log.
        if (!TextUtils.isEmpty(testKey) && !TextUtils.isEmpty(identification) && !TextUtils.isEmpty(strategies) && !TextUtils.isEmpty(newCityId) && !TextUtils.isEmpty(newAppname)) {
            if (reportedKeys.contains(testKey)) {

            } else {
                // The executor has one thread, so tasks run in submission order.
                monitorExecutor.execute(new ReportManualTask(testKey, identification, strategies));
            }
        } else {
            ABTestLog.logInfo("TestESMR",
                    "reportManual 数据非法: data is null or empty ; testKey - " + testKey + "; identification - " + identification + "; uploadContent - " + strategies + "; cityId - "
                            + newCityId + "; app - " + newAppname);
        }

    }
}
