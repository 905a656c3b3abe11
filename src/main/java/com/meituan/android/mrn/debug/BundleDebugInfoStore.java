/*
 * Process-wide store of debug info per bundle name and version. It is kept in a plain in-memory
 * map until setContext swaps in a LocalCacheMap backed by MRN storage under the name
 * MRNBundleDebugInfo, with values converted to and from JSON strings.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.collection.IStringConverter;
import com.meituan.android.mrn.utils.collection.LocalCacheMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 一些和Bundle相关的debug信息存储
 */
public final class BundleDebugInfoStore {

    public static final BundleDebugInfoStore INSTANCE = new BundleDebugInfoStore();

    private Map<String, BundleDebugInfo> mMap;

    private BundleDebugInfoStore() {
        this.mMap = new HashMap<String, BundleDebugInfo>();
    }

    @NonNull
    public BundleDebugInfo getBundleDebugInfo(String bundleName, String bundleVersion) {
        // A miss returns a fresh empty BundleDebugInfo that is not added to the map, so changes to
        // it are lost unless passed back through setBundleDebugInfo.
        BundleDebugInfo bundleDebugInfo = mMap.get(getKey(bundleName, bundleVersion));
        return bundleDebugInfo == null ? new BundleDebugInfo() : bundleDebugInfo;
    }

    private String getKey(String bundleName, String bundleVersion) {
        // Name and version are joined with an underscore, e.g. ("home", "1.2.0") gives
        // "home_1.2.0"; a null part becomes the text null.
        return bundleName + "_" + bundleVersion;
    }

    public void setBundleDebugInfo(String bundleName, String bundleVersion, BundleDebugInfo bundleDebugInfo) {
        mMap.put(getKey(bundleName, bundleVersion), bundleDebugInfo);
    }

    public void setContext(Context context) {
        if (context != null) {
            // The current map is handed to the new one, so entries stored before this call are
            // passed along; a null context keeps the in-memory map.
            mMap = new LocalCacheMap<>(mMap, context,
                    MRNCIPStorageCenter.getMRNCIPStorageCenter(context),
                    "MRNBundleDebugInfo", IStringConverter.DEFAULT_STRING_CONVERTER, new IStringConverter<BundleDebugInfo>() {
                        @Override
                        public BundleDebugInfo fromString(String s) {
                            return ConversionUtil.fromJsonString(s, BundleDebugInfo.class);
                        }

                        @Override
                        public String toString(BundleDebugInfo value) {
                            return ConversionUtil.toJsonString(value);
                        }
            });
        }
    }
}
