/*
 * Reads and writes strings in the center named "cips-inner-info", prefixing each key with "cmu#"
 * so that key "x" is stored as "cmu#x"; a missing value reads as an empty string. The center is
 * created on first use.
 */
package com.meituan.android.cipstorage;

/**
 * 统一容器，是 Cips 整体内的一个私有组件，负责存储 Cips 组件内的所有相关设定
 */

final class InnerInfoStore {
    private static CIPStorageCenter center;

    final String getCmuValue(String key) {
        if (center == null) {
            center = CIPStorageCenter.instance(CipConfig.APP_CONTEXT, "cips-inner-info", 2);
        }
        return center.getString("cmu#" + key, "");
    }

    final boolean putCmuValue(String key, String value) {
        if (center == null) {
            center = CIPStorageCenter.instance(CipConfig.APP_CONTEXT, "cips-inner-info", 2);
        }
        return center.setString("cmu#" + key, value);
    }

    static InnerInfoStore create() {
        return new InnerInfoStore();
    }
}
