/*
 * Converts DownloadTask records to and from JSON strings for CIPStorageCenter, and writes only the
 * fields marked with Gson's @Expose.
 */
package com.sankuai.waimai.mach.manager_new.gundam.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.cipstorage.Serializer;
import com.sankuai.waimai.mach.manager_new.gundam.DownloadTask;

public final class BundleSerializer implements Serializer {
    private final Gson gson;

    public BundleSerializer() {
        GsonBuilder builder = new GsonBuilder();
        this.gson = builder.excludeFieldsWithoutExposeAnnotation().create();
    }

    @Override
    public final Object deserializeFromString(String data) {
        DownloadTask bundle = null;
        try {
            // Any parse failure is swallowed and yields null, so getBundle treats corrupt data
            // like a missing record.
            bundle = this.gson.fromJson(data, (new BundleTypeToken()).getType());
        } catch (Exception ignored) {

        }
        return bundle;
    }

    @Override
    public final String serializeAsString(Object object) {
        // The cast sits outside the try, so only Gson errors turn into a null result.
        DownloadTask bundle = (DownloadTask) object;
        String bundleData = null;
        try {
            bundleData = this.gson.toJson(bundle);
        } catch (Exception ignore) {

        }
        return bundleData;
    }
}
