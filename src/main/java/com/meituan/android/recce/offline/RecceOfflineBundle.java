/*
 * Offline bundle type for Recce pages; it adds no state or behavior to its superclass.
 */
package com.meituan.android.recce.offline;

import java.io.File;

/**
 * Recce 页面使用的离线包
 */
public class RecceOfflineBundle extends OfflineBundle {
    public RecceOfflineBundle(String bundleId, String version, File dir) {
        super(bundleId, version, dir);
    }
}
