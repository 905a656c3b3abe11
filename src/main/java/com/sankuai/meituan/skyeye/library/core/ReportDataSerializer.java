/*
 * Converts ReportData to and from JSON with Gson for the CIP storage calls in ReportCacheMonitor
 * and ReportFlusher.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.Serializer;

final class ReportDataSerializer implements Serializer {
    /**
     * Any parse failure yields null, which ReportFlusher's instanceof check skips before it
     * removes the entry.
     */
    @Override
    public Object deserializeFromString(String s) {
        try {
            return new Gson().fromJson(s, ReportDataParse.ReportData.class);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The cast sits outside the try, so a non-ReportData object throws to the caller, while a
     * failed toJson yields "".
     */
    @Override
    public String serializeAsString(Object o) {
        ReportDataParse.ReportData reportData = (ReportDataParse.ReportData) o;
        try {
            return new GsonBuilder()
                    .disableHtmlEscaping()
                    .create()
                    .toJson(reportData);
        } catch (Throwable e) {
            return "";
        }
    }
}
