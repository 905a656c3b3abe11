/*
 * Holds the sampling and filtering rules for metrics reporting, parsed from a remote payload into
 * MsiWbrHornConfig and read through getsMsiWbrHornConfig. By default the built-in sample rate
 * applies, the mrn source is exempt from sampling, and a fixed set of bridge API names plus
 * KNB.-prefixed names are not reported. updateMsiWbrHornConfig parses each successful payload,
 * turns null lists into empty ones, and only then swaps the whole object in.
 */
package com.meituan.msi.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msi.ApiPortalGlobalEnv;
import com.meituan.msi.metrics.MsiMetrics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsiWbrConfig {
    private static final String HORN_MSI_WBR_CONFIG_NAME = "msi_wbr_config";
    private static final Gson GSON = new GsonBuilder().setLenient().create();
    private static MsiWbrHornConfig sMsiWbrHornConfig = new MsiWbrHornConfig();

    public static class MsiWbrHornConfig {

        @SerializedName("sampleRate")
        public float sampleRate = 0.001f; //默认的采样率为千分之一

        @SerializedName("notSampleSourceList")
        public List<String> notSampleSourceList = Arrays.asList(
                "mrn"
        );

        @SerializedName("notReportedApiNameList")
        public List<String> notReportedApiNameList = Arrays.asList(
                "MRNNativeCall.invoke",
                "MRNNativeCall.continuousInvoke",
                "MRNNativeCall.useNewNativeCall",
                "MSIModule.invoke",
                "MSIModule.invokeSync",
                "reportMetrics");

        /**
         * 这是接口名称的前缀问题
         */
        @SerializedName("notReportedApiPrefixList")
        public List<String> notReportedApiPrefixList = Arrays.asList(
                "KNB."
        );

        /**
         * Checks run in order: an empty name is always skipped, then exact names are matched, then
         * prefixes, but only for the mrn source. An empty name list returns false before any
         * prefix is tried. For example, "KNB.getLocation" from mrn returns true, while the same
         * name from another source returns false.
         */
        public boolean isNotReportedApi(String apiName, String source) {
            if (TextUtils.isEmpty(apiName)) {
                return true;
            }

            if (notReportedApiNameList == null || notReportedApiNameList.size() == 0) {
                return false;
            }

            if (notReportedApiNameList.contains(apiName)) {
                return true;
            }
            if (notReportedApiPrefixList == null || notReportedApiPrefixList.size() == 0){
                return false;
            }
            if (TextUtils.equals("mrn", source)){
                for (String s : notReportedApiPrefixList){
                    if (apiName.startsWith(s)){
                        return true;
                    }
                }
                return false;
            }
            return false;
        }

        /**
         * A null source, or one with an empty value, counts as not sampled; otherwise membership
         * of its value in notSampleSourceList decides.
         */
        public boolean isNotSampleSource(MsiMetrics.ReportSource reportSource) {
            if (reportSource == null || TextUtils.isEmpty(reportSource.reportSourceValue())) {
                return true;
            }
            if (notSampleSourceList == null || notSampleSourceList.size() == 0) {
                return false;
            }
            return notSampleSourceList.contains(reportSource.reportSourceValue());
        }
    }

    private MsiWbrConfig() {
    }

    public static void registerHorn() {
        // The map carrying the version name is handed to Horn.register together with the callback.
        Map<String, Object> data = new HashMap<>();
        data.put("msiMtSdkVersion", Utils.getVersionName(ApiPortalGlobalEnv.getContext()));
        Horn.register(HORN_MSI_WBR_CONFIG_NAME, new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                if (b) {
                    updateMsiWbrHornConfig(s);
                }
            }
        }, data);
    }

    public static MsiWbrHornConfig getsMsiWbrHornConfig() {
        return sMsiWbrHornConfig;
    }

    /**
     * Public, so a payload can also be applied directly without going through the listener.
     */
    public static void updateMsiWbrHornConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        MsiWbrHornConfig msiFileRecorderConfig = null;
        try {
            msiFileRecorderConfig = GSON.fromJson(config, MsiWbrHornConfig.class);
            if (msiFileRecorderConfig != null) {
                // A key sent as null would leave this list null; it becomes empty instead, not the
                // built-in default list.
                if (msiFileRecorderConfig.notSampleSourceList == null) {
                    msiFileRecorderConfig.notSampleSourceList = Arrays.asList();
                }

                if (msiFileRecorderConfig.notReportedApiNameList == null) {
                    msiFileRecorderConfig.notReportedApiNameList = Arrays.asList();
                }

                if (msiFileRecorderConfig.notReportedApiPrefixList == null) {
                    msiFileRecorderConfig.notReportedApiPrefixList = Arrays.asList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msiFileRecorderConfig != null) {
            synchronized (MsiWbrConfig.class) {
                sMsiWbrHornConfig = msiFileRecorderConfig;
            }
        }
    }
}
