/*
 * Records when the request parameters were built and which hybrid page was last resumed at that
 * moment. Both values are fixed in newInstance, and they appear only in toParams, since toRequest
 * returns an empty map.
 */
package com.meituan.android.cashier.data.params;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.pay.base.utils.ParamMaps;
import com.meituan.android.paycommon.lib.hybrid.HybridPageTracker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Keep
public class GlobalReportParams implements Serializable {

    @SerializedName("stat_time")
    private String statTime;

    @SerializedName("last_resumed_page")
    private String lastResumedPage;

    public static GlobalReportParams newInstance() {
        GlobalReportParams params = new GlobalReportParams();
        // Epoch milliseconds as a decimal string, taken once here and not when a map is built.
        params.statTime = String.valueOf(System.currentTimeMillis());
        params.lastResumedPage = HybridPageTracker.getCurrentPage();
        return params;
    }

    public Map<String, Object> toParams() {
        ParamMaps.TypedParamBuilder builder = ParamMaps.newTypedBuilder();
        builder.putString("stat_time", statTime);
        builder.putString("last_resumed_page", lastResumedPage);
        return builder.build();
    }

    /**
     * A new empty map on each call, so merging it into a request adds no keys.
     */
    public Map<String, Object> toRequest() {
        return new HashMap<>();
    }

    public String getLastResumedPage() {
        return lastResumedPage;
    }

    public String getStatTime() {
        return statTime;
    }
}
