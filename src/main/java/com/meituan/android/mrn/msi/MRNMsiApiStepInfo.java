package com.meituan.android.mrn.msi;

import androidx.annotation.Keep;

/**
 * Timing of one step of loading a page's init props (the config load, or one MSI API call); a
 * list of them is reported as JSON.
 */
@Keep
public class MRNMsiApiStepInfo {
    public String apiName;
    public String scope;
    public long startTime;
    public long cost;
    public boolean success;
    public String errorMsg;

    public MRNMsiApiStepInfo(String apiName, String scope) {
        this.apiName = apiName;
        this.scope = scope;
    }
}
