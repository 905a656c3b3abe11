/*
 * Builds the request record for a bundle: an id looked up in BundleUpdateInfo.Store by name and
 * version, the product type from MRNBundleCompanion, and, for a top-level bundle, a meta list with
 * one record per resolvable dependency. Dependencies are resolved through MRNBundleManager using
 * the parent bundle's engine type. Their records always get a null meta, so nesting stops at one
 * level.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.meituan.android.mrn.config.horn.MRNLightEngineConfigUtils;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleCompanion;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RequestBundleInfo {

    public final String id;

    public String productType;

    public final List<RequestBundleInfo> meta;

    public RequestBundleInfo(String id, List<RequestBundleInfo> meta, String productType) {
        this.id = id;
        this.meta = meta;
        this.productType = productType;
    }

    public static RequestBundleInfo fromMRNBundle(MRNBundle bundle, BundleUpdateInfo.Store store) {
        if (bundle == null) {
            return null;
        }

        List<RequestBundleInfo> meta = null;
        // Dependencies that are not found or have no stored id are left out, so meta can be
        // shorter than dependencies, or empty but non-null.
        if (bundle.dependencies != null && bundle.dependencies.size() > 0) {
            meta = new ArrayList<>();
            for (MRNBundle.MRNBundleDependency dependency : bundle.dependencies) {
                RequestBundleInfo metaInfo = fromMRNBundleDependency(dependency, store, MRNLightEngineConfigUtils.getEngineTypeFromBundle(bundle));
                if (metaInfo != null) {
                    meta.add(metaInfo);
                }
            }
        }
        RequestBundleInfo bundleInfo = null;
        // With no store, or with an empty stored id, the whole result is null even if dependencies
        // produced meta records. Store.get returns an empty record rather than null when nothing
        // was saved, so the id check is what decides.
        if (store != null) {
            String id = store.get(bundle.name, bundle.version).getId();
            if (!TextUtils.isEmpty(id)) {
                bundleInfo = new RequestBundleInfo(id, meta, MRNBundleCompanion.getProductType(bundle));
            }
        }
        return bundleInfo;
    }

    public static RequestBundleInfo fromMRNBundleDependency(MRNBundle.MRNBundleDependency dependency, BundleUpdateInfo.Store store, MRNInstance.EngineType engineType) {
        if (dependency == null) {
            return null;
        }
        // If no bundle exists for this name, version and engine type, the dependency yields null
        // and is dropped by the caller.
        MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(dependency.name, dependency.version, engineType);
        if (bundle == null) {
            return null;
        }

        RequestBundleInfo bundleInfo = null;
        if (store != null) {
            String id = store.get(bundle.name, bundle.version).getId();
            if (!TextUtils.isEmpty(id)) {
                bundleInfo = new RequestBundleInfo(id, null, MRNBundleCompanion.getProductType(bundle));
            }
        }
        return bundleInfo;
    }
}
