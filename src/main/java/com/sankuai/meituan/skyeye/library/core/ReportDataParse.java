/*
 * Turns one report call into a ReportData record and works out which page it belongs to.
 * buildReportData first triggers the one-time flush of stored reports, then serializes the
 * business info and report type to JSON and fills the record. If serialization throws, it fills a
 * substitute error record naming the requested business, module and type instead. resolveBelong
 * reads the "belong" entry from the caller's map and falls back to "NONE". ReportData is the
 * record held in memory, written to CIP storage as JSON and read back by ReportFlusher.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

final class ReportDataParse {
    public static ReportData buildReportData(
            String business,
            String module,
            String type,
            String describe,
            Map<String, Object> businessInfoMap,
            boolean normal,
            String pageName,
            SkyeyeMonitorImpl.ReportHandle reportHandle) {
        // Called on every report, but ReportFlusher sends stored entries only on the first call in
        // the process.
        ReportFlusher.getInstance().flush();
        // Every record built here is marked FROM_SNIFFER; the page name stored on it is the belong
        // value passed in as pageName.
        ReportData reportData = new ReportData(ReportData.FROM_SNIFFER);
        reportData.setPageName(pageName);
        HashMap<String, Object> babelMap = new HashMap<>();
        // A null or empty map leaves businessInfo out of the JSON entirely.
        if (businessInfoMap != null && businessInfoMap.size() > 0) {
            babelMap.put("businessInfo", businessInfoMap);
        }
        babelMap.put("reportType", type);
        if (reportHandle != null) {
            reportData.setProviderDataNeedReport(true);
        }
        babelMap.put("skyeyeVersion", "1.1.53");
        String reportJson = null;

        try {
            reportJson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create()
                    .toJson(babelMap);
        } catch (Throwable e) {
            // When toJson throws, reportJson stays null, so the empty check below returns this
            // substitute record, e.g. reportJson "business:pay,module:list,type:crash".
            reportData.setNormal(false);
            reportData.setBusiness("skyeye_check");
            reportData.setModule("SkyeyeMonitorImpl");
            reportData.setType("toJsonError");
            reportData.setDescribe("AssertionError");
            String errorInfo = "business:" + business + ",module:" + module + ",type:" + type;
            reportData.setReportJson(errorInfo);
        }

        if (TextUtils.isEmpty(reportJson)) {
            return reportData;
        } else {
            reportData.setNormal(normal);
            reportData.setBusiness(business);
            // The "skyeye_" prefix is added only on the normal path; e.g. module "list" becomes
            // "skyeye_list".
            reportData.setModule("skyeye_" + module);
            reportData.setType(type);
            reportData.setDescribe(describe);
            reportData.setReportJson(reportJson);
            return reportData;
        }
    }

    @Keep
    static final class ReportData {
        static final int FROM_BABEL = 1;
        static final int FROM_SNIFFER = 2;
        String pageName;
        String babelJson;
        /**
         * String fields default to "" so a record built without setters still holds non-null text;
         * pageName and babelJson start as null.
         */
        String reportJson = "";
        String business = "";
        String module = "";
        String type = "";
        String describe = "";
        boolean normal;
        boolean needReportProviderData;
        int weight = 1;
        int origin;

        public ReportData(int origin) {
            this.origin = origin;
        }

        public void setBabelMap(String babelMap) {
            this.babelJson = babelMap;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setNormal(boolean normal) {
            this.normal = normal;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setProviderDataNeedReport(boolean result) {
            this.needReportProviderData = result;
        }

        public void setReportJson(String reportJson) {
            this.reportJson = reportJson;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Any exception, such as a ClassCastException when "belong" is not a String, leaves belong
     * empty, so it ends up "NONE". For business "sdk_skyeye" the entry is removed from the
     * caller's map, which also drops it from the businessInfo JSON that buildReportData later
     * builds from the same map.
     */
    public static String resolveBelong(String business, Map<String, Object> commonMap) {
        String belong  = "";
        try {
            if (commonMap != null && commonMap.size() > 0) {
                belong = (String) commonMap.get("belong");
                if (TextUtils.equals(business, "sdk_skyeye")) {
                    commonMap.remove("belong");
                }
            }
        } catch (Exception ignored) {

        }

        // A null or empty belong becomes "NONE", e.g. for a null map or a map without the key.
        if (TextUtils.isEmpty(belong)) {
            Skyeye.ensureInitialized();
            belong = "NONE";
        }
        return belong;
    }
}
