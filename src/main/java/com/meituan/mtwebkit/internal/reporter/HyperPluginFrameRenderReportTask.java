/*
 * Reports how long a hyper-plugin frame render took, keyed by args[0], as one
 * "MTWebViewHyperPluginFrameRender" event. It looks up a recorded end time in StartUpReporter's
 * shared map and subtracts the start time in args[1]. A found key gives state "1" and the real
 * duration. A missing key gives state "0" and -1.
 */
package com.meituan.mtwebkit.internal.reporter;

import java.util.HashMap;

final class HyperPluginFrameRenderReportTask implements Runnable {

    HyperPluginFrameRenderReportTask(String[] args) {
        this.args = args;
    }


    final String[] args;

    public final void run() {
        HashMap<String, String> eventValues = new HashMap<>();
        if (StartUpReporter.hyperPluginFrameRenderTimes.containsKey(args[0])) {
            eventValues.put("hyperPluginFrameRenderState", "1");

            // Both values are parsed as decimal longs, so a non-numeric value throws
            // NumberFormatException. For example, a stored "1500" and an args[1] of "1200" give
            // 300.
            long hyperPluginFrameRenderTime = Long.valueOf(Long.parseLong(StartUpReporter.hyperPluginFrameRenderTimes.get(args[0])) - Long.parseLong(args[1]));
            StartUpReporter.addCommonInfo(eventValues);
            StartUpReporter.reportEvent("MTWebViewHyperPluginFrameRender", hyperPluginFrameRenderTime, eventValues, StartUpReporter.getCommonParams());

            // The entry is removed only after a successful report. A second run with the same key
            // therefore takes the else branch.
            StartUpReporter.hyperPluginFrameRenderTimes.remove(args[0]);

        } else {
            eventValues.put("hyperPluginFrameRenderState", "0");
            StartUpReporter.addCommonInfo(eventValues);

            // -1 marks that no end time was recorded for this key.
            StartUpReporter.reportEvent("MTWebViewHyperPluginFrameRender", -1L, eventValues, StartUpReporter.getCommonParams());
        }
    }
}
