package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableMap;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;
import java.util.Map;

/**
 * A business's MRN configuration, registered in the ServiceLoader under this class: its React packages (global
 * ones every engine gets, and business ones its bundles pick by key), metrics tags and request interceptors.
 */
public abstract class IMRNConfigProvider {
    public abstract String getBizName();

    public List<ReactPackage> getGlobalReactPackage() {
        return null;
    }

    public List<ReactPackage> getBusinessReactPackage() {
        return null;
    }

    /** The packages a bundle of this business wants, by business and package name. */
    public List<ReactPackageKey> getReactPackageKeyList(String bundleId) {
        return null;
    }

    public Map<String, String> getBusinessMetricsTag(String bundleId) {
        return null;
    }

    public Map<String, String> getBusinessMetricsTag(String bundleId, WritableMap data) {
        return getBusinessMetricsTag(bundleId);
    }

    public List<Interceptor> getInterceptors(String channel) {
        return null;
    }
}
