/*
 * Holds an id per bundle name and version. Store keeps these records in a LocalCacheMap built with
 * the MRNCIPStorageCenter storage and a key name, and converts values to and from JSON through
 * ConversionUtil. Store.get never returns null: a missing key yields a fresh record whose id is
 * null, so callers must test the id rather than the record.
 */
package com.meituan.android.mrn.update;

import android.content.Context;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.collection.IStringConverter;
import com.meituan.android.mrn.utils.collection.LocalCacheMap;

import java.util.Map;

public class BundleUpdateInfo
{
    /**
     * 业务模块ID
     */
    private String id;

    BundleUpdateInfo() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class Store
    {
        private Map<String, BundleUpdateInfo> mMap;

        public void set(String bundleName, String version, BundleUpdateInfo info) {
            mMap.put(getKey(bundleName, version), info);
        }

        public BundleUpdateInfo get(String bundleName, String version) {
            BundleUpdateInfo bundleUpdateInfo = mMap.get(getKey(bundleName, version));
            // A miss is not written back, and each miss returns a new instance. Setting an id on
            // it has no lasting effect unless the caller passes it to set.
            if (bundleUpdateInfo == null) {
                //内存中不能为null
                bundleUpdateInfo = new BundleUpdateInfo();
            }
            return bundleUpdateInfo;
        }

        public Store(Context context) {
            this(context, "");
        }


        public Store(Context context, String biz) {
            // A null biz gets the same prefix as Store(context), so both constructors open the
            // same key name.
            String sharedPreferencesPrefix = biz == null ? "" : biz;
            mMap = new LocalCacheMap<String, BundleUpdateInfo>(mMap,
                    context,
                    MRNCIPStorageCenter.getMRNCIPStorageCenter(context),
                    sharedPreferencesPrefix + "MRNBundleUpdateInfo",
                    IStringConverter.DEFAULT_STRING_CONVERTER, new IStringConverter<BundleUpdateInfo>() {
                        @Override
                        public BundleUpdateInfo fromString(String text) {
                            return ConversionUtil.fromJsonString(text, BundleUpdateInfo.class);
                        }

                        @Override
                        public String toString(BundleUpdateInfo obj) {
                            return ConversionUtil.toJsonString(obj);
                        }
                    });
        }

        /**
         * Joins name and version with an underscore; for example, ("home", "1.2") gives
         * "home_1.2".
         */
        private static String getKey(String bundleName, String version) {
            return bundleName + "_" + version;
        }

        public BundleUpdateInfo remove(String bundleName, String version) {
            return mMap.remove(getKey(bundleName, version));
        }
    }
}
