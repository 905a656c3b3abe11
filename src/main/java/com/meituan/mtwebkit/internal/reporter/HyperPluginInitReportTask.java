/*
 * Reports hyper-plugin initialisation time as one "MTWebViewHyperPluginInit" event. args[0] is the
 * lookup key and args[1] is the start time. The key finds an end time in
 * StartUpReporter.hyperPluginInitTimes. It follows the same found/missing branching as the
 * frame-render task, but uses its own map and state field.
 */
package com.meituan.mtwebkit.internal.reporter;

import java.util.HashMap;

final class HyperPluginInitReportTask implements Runnable {

    HyperPluginInitReportTask(String[] args) {
        this.args = args;
    }

    final String[] args;

    public final void run() {
        HashMap<String, String> eventValues = new HashMap<>();
        if (StartUpReporter.hyperPluginInitTimes.containsKey(args[0])) {
            eventValues.put("hyperPluginInitState", "1");

            // Duration is the stored end minus the start. For example, "900" minus "400" gives
            // 500. A start later than the stored end yields a negative value.
            long hyperPluginInitTime = Long.valueOf(Long.parseLong(StartUpReporter.hyperPluginInitTimes.get(args[0])) - Long.parseLong(args[1]));
            StartUpReporter.addCommonInfo(eventValues);
            StartUpReporter.reportEvent("MTWebViewHyperPluginInit", hyperPluginInitTime, eventValues, StartUpReporter.getCommonParams());

            // Clearing the key makes each recorded init time reportable once.
            StartUpReporter.hyperPluginInitTimes.remove(args[0]);

        } else {
            eventValues.put("hyperPluginInitState", "0");
            StartUpReporter.addCommonInfo(eventValues);
            StartUpReporter.reportEvent("MTWebViewHyperPluginInit", -1L, eventValues, StartUpReporter.getCommonParams());

        }
    }
}
