package com.meituan.android.mrn.initprops;

import com.google.gson.JsonObject;
import com.meituan.android.mrn.msi.MRNApiHookNode;

import java.util.List;
import java.util.Map;

/**
 * A bundle's init_properties[_<Component>].json: the initial props (values may be templates resolved from the
 * URL and MSI results), the MSI API calls (hook) whose results they use, and the components it applies to (all
 * when absent).
 */
public class MRNInitPropsConfig {
    public JsonObject initProps;
    public Map<String, MRNApiHookNode> hook;
    public List<String> components;
}
