/*
 * Runnable that logs one manual exposure report for a test key on the reporter's monitor executor,
 * carrying identification, strategies, city id and app name as event fields.
 */
package com.sankuai.meituan.abtestv2;

import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Set;

final class ReportManualTask implements Runnable {

    final String testKey;

    final String identification;

    final String strategies;

    final String appName;

    final String cityId;

    @Override
    public void run() {
        String newTestKey = testKey;
        String newIdentification = identification;
        String newStrategies = strategies;
        String newCityId = cityId;
        String newAppname = appName;
        Set<String> reportedKeys = ABTestReporter.reportedKeys;

        // The key is checked again here because reportManual only skips keys already added. When
        // two tasks for one key are queued before the first runs, the second finds the key
        // present, so only one report is made.
        if (!reportedKeys.contains(newTestKey)) {
            reportedKeys.add(newTestKey);
            HashMap<String, Object> opt = new HashMap<>();
            opt.put("abtest_cityid", newCityId);
            opt.put("abtest_strategies", newStrategies);
            opt.put("abtest_app", newAppname);
            opt.put("abtest_identification", newIdentification);
            // The event goes to its own tag and report channel with lv4LocalStatus set, apart from
            // the general-channel events sent by ABTestReporter.report.
            com.meituan.android.common.babel.BabelLogger.log(new Log.Builder("1")
                    .tag("abtest_manual_report")
                    .optional(opt)
                    .reportChannel("hcl0")
                    .lv4LocalStatus(true)
                    .build());
        }
    }

    ReportManualTask(String testKey, String identification, String strategies) {
        this.testKey = testKey;
        this.identification = identification;
        this.strategies = strategies;
        this.cityId = null;
        this.appName = null;
    }
}
