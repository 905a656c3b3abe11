/*
 * Keeps code cache size records keyed by bundle complete name in a LocalCacheMap built over the
 * MRN CIP storage center under the name CodeCacheStorageInfo. Each record is turned into a JSON
 * string and back. Callers add records with set, which derives the key from the record's own name
 * and version. They can then look records up by complete name, filter them by bundle name, or add
 * up their sizes to get total usage.
 */
package com.meituan.android.mrn.codecache;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.collection.IStringConverter;
import com.meituan.android.mrn.utils.collection.LocalCacheMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class CodeCacheStorageInfoStore {
    private Map<String/* bundle complete name*/, CodeCacheStorageInfo> mStore;

    public CodeCacheStorageInfoStore(Context context) {
        mStore = new LocalCacheMap<>(context,
                MRNCIPStorageCenter.getMRNCIPStorageCenter(context),
                "CodeCacheStorageInfo",
                IStringConverter.DEFAULT_STRING_CONVERTER,
                new IStringConverter<CodeCacheStorageInfo>() {
                    @Override
                    public CodeCacheStorageInfo fromString(String string) {
                        return ConversionUtil.fromJsonString(string,
                                CodeCacheStorageInfo.class);
                    }

                    @Override
                    public String toString(CodeCacheStorageInfo object) {
                        return ConversionUtil.toJsonString(object);
                    }
                });
    }

    public CodeCacheStorageInfo get(String bundleCompleteName) {
        if (TextUtils.isEmpty(bundleCompleteName)) {
            // An empty key never reaches the map, and a missing entry is handled the same way: the
            // caller gets a blank record, so get never returns null.
            return new CodeCacheStorageInfo();
        }
        CodeCacheStorageInfo value = mStore.get(bundleCompleteName);
        return value == null ? new CodeCacheStorageInfo() : value;
    }

    public Collection<CodeCacheStorageInfo> getAllValuesByBundleName(String bundleName) {
        Collection<CodeCacheStorageInfo> values = new ArrayList<>();
        // A null name gives an empty list, and matching is exact string equality against each
        // record's bundle name.
        if (bundleName == null) {
            return values;
        }
        Collection<CodeCacheStorageInfo> allValues = mStore.values();
        for (CodeCacheStorageInfo value : allValues) {
            if (bundleName.equals(value.getBundleName())) {
                values.add(value);
            }
        }
        return values;
    }

    public long getTotalSize() {
        long totalSize = 0;
        Collection<CodeCacheStorageInfo> values = mStore.values();
        for (CodeCacheStorageInfo info : values) {
            // This adds up the size of every stored record, so an empty store gives 0.
            totalSize += info.getStorageSize();
        }
        return totalSize;
    }

    public void set(CodeCacheStorageInfo bundle) {
        if (bundle == null) {
            return;
        }
        // The key is computed from the record instead of being passed in, so each record sits
        // under the same key its getCompleteName returns. A later set for the same name and
        // version replaces the earlier entry.
        String bundleCompleteName =
                MRNBundle.getCompleteName(bundle.getBundleName(), bundle.getBundleVersion());
        if (TextUtils.isEmpty(bundleCompleteName)) {
            return;
        }
        mStore.put(bundleCompleteName, bundle);
    }

    public Collection<CodeCacheStorageInfo> getAllValues() {
        return mStore.values();
    }

    public void remove(String completeName) {
        mStore.remove(completeName);
    }

    public int size() {
        return mStore.size();
    }
}
