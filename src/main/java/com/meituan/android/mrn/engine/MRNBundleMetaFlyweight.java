/*
 * Keeps only productType from a bundle's meta JSON and derives the executable file name from it:
 * "index.qbc" when it matches the QuickJS engine's product type, otherwise "index.js".
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * MRNBundle MetaInfo的享元模式实现
 * 每个Bundle认为维护一个meta对象
 */
class MRNBundleMetaFlyweight {
    private final String productType;

    public MRNBundleMetaFlyweight(JSONObject metaJson) {
        // 提取所需属性，仅维护所需的属性字段而非整个metaJson对象，有效减少内存占用
        productType = metaJson != null ? metaJson.optString("productType", null) : null;
    }

    // Getter
    public String getBundleExeFile() {
        return TextUtils.equals(productType, MRNInstance.EngineType.QUICKJS.getProductType()) ? MRNBundleCompanion.BUNDLE_QBC : "index.js";
    }

    public String getProductType() {
        return productType;
    }
}
