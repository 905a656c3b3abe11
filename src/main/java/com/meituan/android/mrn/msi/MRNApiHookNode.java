package com.meituan.android.mrn.msi;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

/**
 * One MSI API that a page's init props or common params hook: the API to call, where it runs and
 * its arguments. Read from JSON with Gson.
 */
@Keep
public class MRNApiHookNode {
    // alias under which the result is handed back
    public String aliasName;
    // MSI API name
    public String name;
    // MSI scope the API runs in
    public String scope = "default";
    // whether the API is called synchronously
    public boolean isSync = false;
    // whether a synchronous API may answer from the cache
    public boolean useCache = true;
    // arguments handed to the API
    public JsonObject params;
}
