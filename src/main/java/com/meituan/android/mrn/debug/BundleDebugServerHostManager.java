/*
 * Chooses the debug server host a bundle is loaded from during bundle debugging. Global switches
 * and hosts live in the React storage center and are read on every call. Per-bundle host entries
 * sit in an in-memory map that setContext replaces with a LocalCacheMap stored under
 * BundleServerHost with JSON values. getDebugServerHost combines them: the global host wins when
 * its switch is on; otherwise an enabled per-bundle entry supplies its own host or the default
 * one.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.common.ReactCIPStorageCenter;
import com.meituan.android.mrn.common.AppContextGetter;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.collection.IStringConverter;
import com.meituan.android.mrn.utils.collection.LocalCacheMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bundle Debug情况下的Bundle ServerHost配置
 */
public final class BundleDebugServerHostManager {

    public static final String KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED = "global_bundle_debug_host_enabled";
    public static final String KEY_SERVER_HOST = "debug_http_host";
    public static final String KEY_GLOBAL_BUNDLE_DEBUG_HOST = "global_bundle_debug_host";
    public static final String KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED = "specific_bundle_debug_host_enabled";
    public static final String KEY_STORE_BUNDLE_SERVER_HOST = "BundleServerHost";

    /**
     * Fallback used when no default host has been stored.
     */
    private static final String DEFAULT_SERVER_HOST = "127.0.0.1:8081";

    public static final BundleDebugServerHostManager INSTANCE = new BundleDebugServerHostManager();

    private Map<String, BundleServerHostInfo> mMap;

    private BundleDebugServerHostManager() {
        this.mMap = new HashMap<String, BundleServerHostInfo>();
    }

    @NonNull
    public BundleServerHostInfo getBundleServerHostInfo(String bundleName) {
        BundleServerHostInfo info = mMap.get(bundleName);
        // A miss returns a new disabled entry that is not stored, so callers get a non-null value,
        // but edits to it are not kept.
        return info == null ? new BundleServerHostInfo() : info;
    }

    public String getDebugServerHost(String bundleName) {
        if (isGlobalBundleDebugHostEnabled()) {
            return getGlobalBundleDebugHost();
        }
        BundleServerHostInfo bundleServerHostInfo = getBundleServerHostInfo(bundleName);
        if (!TextUtils.isEmpty(bundleName) && isSpecificBundleDebugHostEnabled() && bundleServerHostInfo != null && bundleServerHostInfo.enabled) {
            if (TextUtils.isEmpty(bundleServerHostInfo.serverHost)) {
                return getDefaultDebugHost();
            } else {
                return bundleServerHostInfo.serverHost;
            }
        } else {
            return null;
        }
    }

    public String getDefaultDebugHost() {
        return ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).getString(KEY_SERVER_HOST, DEFAULT_SERVER_HOST);
    }

    public String getGlobalBundleDebugHost() {
        return ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).getString(KEY_GLOBAL_BUNDLE_DEBUG_HOST, getDefaultDebugHost());
    }

    public void setBundleServerHostInfo(String bundleName, BundleServerHostInfo bundleServerHostInfo) {
        // Empty names and null entries are ignored, so this path never puts them in the map.
        if (TextUtils.isEmpty(bundleName) || bundleServerHostInfo == null) {
            return;
        }
        mMap.put(bundleName, bundleServerHostInfo);
    }

    @NonNull
    public Map<String, BundleServerHostInfo> getAllBundleServerHostInfo() {
        // Returns the live map, not a copy, so changes made through it affect later lookups.
        return mMap;
    }

    /**
     * @return 是否启用全局Bundle host 总开关
     */
    public boolean isGlobalBundleDebugHostEnabled() {
        return ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).getBoolean(KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED, false);
    }

    /**
     * @return 是否启用单个Bundle的Host
     */
    public boolean isSpecificBundleDebugHostEnabled() {
        // Defaults to true, unlike the global switch, so per-bundle hosts apply until turned off.
        return ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).getBoolean(KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED, true);
    }

    public void setContext(Context context) {
        if (context != null) {
            // Existing entries are handed to the new map; a null context keeps the in-memory one.
            mMap = new LocalCacheMap<>(mMap, context,
                    MRNCIPStorageCenter.getMRNCIPStorageCenter(context),
                    KEY_STORE_BUNDLE_SERVER_HOST, IStringConverter.DEFAULT_STRING_CONVERTER, new IStringConverter<BundleServerHostInfo>() {
                        @Override
                        public BundleServerHostInfo fromString(String s) {
                            return ConversionUtil.fromJsonString(s, BundleServerHostInfo.class);
                        }

                        @Override
                        public String toString(BundleServerHostInfo value) {
                            return ConversionUtil.toJsonString(value);
                        }
            });
        }
    }

    /***
     * 设置默认host
     */
    public void setDefaultDebugHost(String defaultDebugHost){
        // Writes under the same key getDefaultDebugHost reads, so the new value becomes the
        // fallback for both per-bundle and global hosts.
        ReactCIPStorageCenter.setString(AppContextGetter.getContext(), KEY_SERVER_HOST, defaultDebugHost);
    }

    public void setGlobalBundleDebugHost(String host) {
        ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).setString(KEY_GLOBAL_BUNDLE_DEBUG_HOST, host);
    }

    public void setGlobalBundleDebugHostEnabled(boolean enabled) {
        ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).setBoolean(KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED, enabled);
    }

    public void setSpecificBundleDebugHostEnabled(boolean enabled) {
        ReactCIPStorageCenter.getRNCIPStorageCenter(AppContextGetter.getContext()).setBoolean(KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED, enabled);
    }

    public static class BundleServerHostInfo {
        /**
         * Entries start disabled, so an entry is used only once enabled is set to true.
         */
        public boolean enabled = false;
        public String serverHost;
    }
}
